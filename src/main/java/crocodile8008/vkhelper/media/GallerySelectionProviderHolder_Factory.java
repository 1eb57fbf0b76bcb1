/*
 * Dagger factory that creates a new GallerySelectionProviderHolder on each get(); the enum's one
 * constant serves as the shared factory instance.
 */
package crocodile8008.vkhelper.media;

import dagger.internal.Factory;

public enum GallerySelectionProviderHolder_Factory implements Factory<GallerySelectionProviderHolder> {

    INSTANCE;

    @Override
    public GallerySelectionProviderHolder get() {
        return new GallerySelectionProviderHolder();
    }

    public static Factory<GallerySelectionProviderHolder> create() {
      return INSTANCE;
    }
}
