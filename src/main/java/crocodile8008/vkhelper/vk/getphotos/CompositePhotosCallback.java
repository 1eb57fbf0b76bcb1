/*
 * Fans one photos result out to many listeners held by weak references, so this holder never keeps
 * a listener alive by itself. Either outcome goes to every listener whose referent still exists,
 * and then the list is emptied, so each registered listener hears at most one outcome. hasActive
 * reports whether any referent survives.
 */
package crocodile8008.vkhelper.vk.getphotos;

import android.support.annotation.NonNull;

import crocodile8008.vkhelper.vk.model.VPhoto;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class CompositePhotosCallback implements GetPhotos.PhotosCallback {
    @NonNull
    private final List<WeakReference<GetPhotos.PhotosCallback>> weakCallbacks = new ArrayList<>();

    public void addCallback(@NonNull GetPhotos.PhotosCallback callback) {
        weakCallbacks.add(new WeakReference<>(callback));
    }

    @Override
    public void onReady(List<VPhoto> photos) {
        for (WeakReference<GetPhotos.PhotosCallback> weakReference : weakCallbacks) {
            GetPhotos.PhotosCallback callback = weakReference.get();
            if (callback != null) {
                callback.onReady(photos);
            }
        }
        // Because the list is emptied after delivery, a later result reaches only listeners added
        // again through addCallback.
        clear();
    }

    @Override
    public void onError() {
        for (WeakReference<GetPhotos.PhotosCallback> weakReference : weakCallbacks) {
            GetPhotos.PhotosCallback callback = weakReference.get();
            if (callback != null) {
                callback.onError();
            }
        }
        clear();
    }

    public boolean hasActive() {
        for (WeakReference<GetPhotos.PhotosCallback> weakReference : weakCallbacks) {
            GetPhotos.PhotosCallback callback = weakReference.get();
            if (callback != null) {
                return true;
            }
        }
        return false;
    }

    public void clear() {
        weakCallbacks.clear();
    }
}
