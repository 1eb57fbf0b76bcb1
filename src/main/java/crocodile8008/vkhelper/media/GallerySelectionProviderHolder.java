/*
 * Shared holder through which toolbar actions read the selection of whichever gallery registered
 * itself last, without keeping that gallery alive.
 */
package crocodile8008.vkhelper.media;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import crocodile8008.vkhelper.media.model.ImageFile;
import crocodile8008.vkhelper.utils.selection.SelectionProvider;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class GallerySelectionProviderHolder {

    //don't hold gallery in memory so instead weak reference

    @NonNull
    private WeakReference<SelectionProvider<ImageFile>> weakGalleryAdapter = new WeakReference<>(null);

    @Inject
    public GallerySelectionProviderHolder() {
    }

    public void setSelectionProvider(@Nullable SelectionProvider<ImageFile> selectionProvider) {
        // Passing null clears the provider, and each call replaces the previous reference, so only
        // the latest provider is used.
        weakGalleryAdapter = new WeakReference<>(selectionProvider);
    }

    @NonNull
    public List<ImageFile> getSelectedFiles() {
        SelectionProvider<ImageFile> provider = weakGalleryAdapter.get();
        if (provider == null) {
            // A fresh empty list is returned when no provider was set or it has been collected, so
            // callers never get null.
            return new ArrayList<>();
        } else {
            return provider.getSelectedFiles();
        }
    }

}
