/*
 * Dagger provider for VPhotoInfoFetcher: one enum instance whose get builds a new fetcher on each
 * call.
 */
package crocodile8008.vkhelper.vk.getphotos;

import dagger.internal.Factory;

public enum VPhotoInfoFetcher_Factory implements Factory<VPhotoInfoFetcher> {
  INSTANCE;

  @Override
  public VPhotoInfoFetcher get() {
    return new VPhotoInfoFetcher();
  }

  public static Factory<VPhotoInfoFetcher> create() {
    return INSTANCE;
  }
}
