/*
 * Dagger factory that creates a new ToolbarShowController on each get() call, served through one
 * enum instance.
 */
package crocodile8008.vkhelper.view;

import dagger.internal.Factory;

public enum ToolbarShowController_Factory implements Factory<ToolbarShowController> {
  INSTANCE;

  @Override
  public ToolbarShowController get() {  
    return new ToolbarShowController();
  }

  public static Factory<ToolbarShowController> create() {
    return INSTANCE;
  }

    
}
