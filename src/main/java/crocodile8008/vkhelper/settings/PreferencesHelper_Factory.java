/*
 * Dagger factory that returns a new PreferencesHelper on each get() call, exposed as a single enum
 * instance.
 */
package crocodile8008.vkhelper.settings;

import dagger.internal.Factory;

public enum PreferencesHelper_Factory implements Factory<PreferencesHelper> {
  INSTANCE;

  @Override
  public PreferencesHelper get() {  
    return new PreferencesHelper();
  }

  public static Factory<PreferencesHelper> create() {
    return INSTANCE;
  }

    
}
