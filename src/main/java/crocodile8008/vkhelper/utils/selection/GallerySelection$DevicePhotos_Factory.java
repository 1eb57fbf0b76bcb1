/*
 * Dagger factory for the device-photos selection. Each get() constructs a new instance and runs
 * the supplied members injector on it before returning it.
 */
package crocodile8008.vkhelper.utils.selection;

import dagger.MembersInjector;
import dagger.internal.Factory;

public final class GallerySelection$DevicePhotos_Factory implements Factory<GallerySelection.DevicePhotos> {
  private final MembersInjector<GallerySelection.DevicePhotos> membersInjector;

  public GallerySelection$DevicePhotos_Factory(MembersInjector<GallerySelection.DevicePhotos> membersInjector) {  
    // Asserts only run when assertions are enabled; otherwise a null injector throws at
    // injectMembers in get().
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  @Override
  public GallerySelection.DevicePhotos get() {  
    GallerySelection.DevicePhotos instance = new GallerySelection.DevicePhotos();
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<GallerySelection.DevicePhotos> create(MembersInjector<GallerySelection.DevicePhotos> membersInjector) {    
    return new GallerySelection$DevicePhotos_Factory(membersInjector);
  }
}
