/*
 * Keeps a set of selected images that callers can add to, remove from, test, clear and iterate.
 * The two nested subclasses only add an injectable, Singleton-scoped constructor, so each holds
 * its own separate selection.
 */
package crocodile8008.vkhelper.utils.selection;

import android.support.annotation.NonNull;

import crocodile8008.vkhelper.media.model.ImageFile;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

public abstract class GallerySelection implements Iterable<ImageFile> {

    /**
     * Because this is a HashSet, selecting an image twice keeps one entry. Membership rests on
     * ImageFile's equals and hashCode, and the iteration order is unspecified.
     */
    @NonNull private Set<ImageFile> selectedItems = new HashSet<>();

    public boolean hasSelected() {
        return selectedItems.size() != 0;
    }

    public boolean isImageSelected(ImageFile image) {
        return selectedItems.contains(image);
    }

    public void selectImage(ImageFile image) {
        selectedItems.add(image);
    }

    public void unSelectImage(ImageFile image) {
        selectedItems.remove(image);
    }

    public void clear() {
        selectedItems.clear();
    }

    @Override
    public Iterator<ImageFile> iterator() {
        return selectedItems.iterator();
    }


    @Singleton
    public static class ToUpload extends GallerySelection {
        @Inject
        public ToUpload() {
        }
    }

    @Singleton
    public static class DevicePhotos extends GallerySelection {
        @Inject
        public DevicePhotos() {
        }
    }
}
