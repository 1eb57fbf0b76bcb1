/*
 * Dagger provider for GetAlbums: one enum instance whose get builds a new GetAlbums on each call.
 */
package crocodile8008.vkhelper.vk.getphotos;

import dagger.internal.Factory;

public enum GetAlbums_Factory implements Factory<GetAlbums> {
  INSTANCE;

  @Override
  public GetAlbums get() {
    return new GetAlbums();
  }

  public static Factory<GetAlbums> create() {
    return INSTANCE;
  }
}
