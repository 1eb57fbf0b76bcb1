/*
 * Enum-singleton Dagger factory: create returns the one INSTANCE, and each get builds a new
 * PhotoCache through its no-argument constructor.
 */
package crocodile8008.vkhelper.media.storage;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public enum PhotoCache_Factory implements Factory<PhotoCache> {
  INSTANCE;

  @Override
  public PhotoCache get() {
    return new PhotoCache();
  }

  public static Factory<PhotoCache> create() {
    return INSTANCE;
  }
}
