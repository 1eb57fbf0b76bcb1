/*
 * Enum-singleton Dagger factory whose get builds a fresh ImageFetcher on every call.
 */
package crocodile8008.vkhelper.media.utils.images;

import dagger.internal.Factory;

public enum ImageFetcher_Factory implements Factory<ImageFetcher> {
  INSTANCE;

  @Override
  public ImageFetcher get() {
    return new ImageFetcher();
  }

  public static Factory<ImageFetcher> create() {
    return INSTANCE;
  }
}
