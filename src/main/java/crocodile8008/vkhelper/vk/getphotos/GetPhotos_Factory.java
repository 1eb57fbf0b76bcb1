/*
 * Dagger provider for GetPhotos: one enum instance whose get builds a new GetPhotos on each call.
 */
package crocodile8008.vkhelper.vk.getphotos;

import dagger.internal.Factory;

public enum GetPhotos_Factory implements Factory<GetPhotos> {
  INSTANCE;

  @Override
  public GetPhotos get() {
    return new GetPhotos();
  }

  public static Factory<GetPhotos> create() {
    return INSTANCE;
  }
}
