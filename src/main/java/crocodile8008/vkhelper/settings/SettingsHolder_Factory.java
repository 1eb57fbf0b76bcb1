/*
 * Dagger factory that returns a new SettingsHolder on each get() call, exposed as a single enum
 * instance.
 */
package crocodile8008.vkhelper.settings;

import dagger.internal.Factory;

public enum SettingsHolder_Factory implements Factory<SettingsHolder> {
  INSTANCE;

  @Override
  public SettingsHolder get() {  
    return new SettingsHolder();
  }

  public static Factory<SettingsHolder> create() {
    return INSTANCE;
  }

    
}
