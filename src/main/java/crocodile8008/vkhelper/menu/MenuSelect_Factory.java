/*
 * Dagger factory that builds a new MenuSelect on each get() call and is shared as a single enum
 * instance.
 */
package crocodile8008.vkhelper.menu;

import dagger.internal.Factory;

public enum MenuSelect_Factory implements Factory<MenuSelect> {
  INSTANCE;

  @Override
  public MenuSelect get() {  
    return new MenuSelect();
  }

  public static Factory<MenuSelect> create() {
    return INSTANCE;
  }

    
}
