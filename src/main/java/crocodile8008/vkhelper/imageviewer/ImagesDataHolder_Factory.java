package crocodile8008.vkhelper.imageviewer;

import dagger.internal.Factory;

/**
 * Enum singleton factory; each get() builds a new holder.
 */
public enum ImagesDataHolder_Factory implements Factory<ImagesDataHolder> {
  INSTANCE;

  @Override
  public ImagesDataHolder get() {
    return new ImagesDataHolder();
  }

  public static Factory<ImagesDataHolder> create() {
    return INSTANCE;
  }
}
