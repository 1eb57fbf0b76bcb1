/*
 * Dagger factory for the to-upload selection. Each get() creates a new instance and passes it
 * through the members injector before returning it.
 */
package crocodile8008.vkhelper.utils.selection;

import dagger.MembersInjector;
import dagger.internal.Factory;

public final class GallerySelection$ToUpload_Factory implements Factory<GallerySelection.ToUpload> {
  private final MembersInjector<GallerySelection.ToUpload> membersInjector;

  public GallerySelection$ToUpload_Factory(MembersInjector<GallerySelection.ToUpload> membersInjector) {  
    // This check only runs with assertions enabled; otherwise a null injector fails on the first
    // get().
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  @Override
  public GallerySelection.ToUpload get() {  
    GallerySelection.ToUpload instance = new GallerySelection.ToUpload();
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<GallerySelection.ToUpload> create(MembersInjector<GallerySelection.ToUpload> membersInjector) {    
    return new GallerySelection$ToUpload_Factory(membersInjector);
  }
}
