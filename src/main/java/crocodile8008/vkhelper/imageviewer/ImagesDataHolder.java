/*
 * Singleton that carries the image list, the selected index and a preview drawable between the
 * code that fills it and the image viewer. The preview is held weakly, so getPreview can return
 * null once nothing else references the drawable.
 */
package crocodile8008.vkhelper.imageviewer;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import crocodile8008.vkhelper.media.model.LoadableImage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ImagesDataHolder {

    @NonNull
    private List<? extends LoadableImage> images = new ArrayList<>();

    @NonNull
    private WeakReference<Drawable> preview = new WeakReference<>(null);
    private int actualPosition;

    @Inject
    public ImagesDataHolder() {
    }

    @Nullable
    public Drawable getPreview() {
        return preview.get();
    }

    public void resetPreview() {
        preview = new WeakReference<>(null);
    }

    public void storePreview(@Nullable Drawable previewDrawable) {
        preview = new WeakReference<>(previewDrawable);
    }

    public void setData(@NonNull List<? extends LoadableImage> images) {
        this.images = images;
    }

    @NonNull
    public List<LoadableImage> getDataCopy() {
        // Returns a fresh ArrayList on each call; unlike getData, changing it does not affect the
        // held list.
        return new ArrayList<>(images);
    }

    @NonNull
    public List<? extends LoadableImage> getData() {
        return images;
    }

    public int getActualPosition() {
        return actualPosition;
    }

    public void setActualPosition(int actualPosition) {
        this.actualPosition = actualPosition;
    }

    @Nullable
    public LoadableImage getActualImage() {
        // Returns null when the index is past the end, for example position 5 with 5 images.
        return actualPosition >= images.size() ? null : images.get(actualPosition);
    }

}
