/*
 * Holds the image list an adapter shows, replaces it wholesale on the main thread and records the
 * time of each replacement. Reads by position and size(), and get(), all go to the inner data list
 * rather than the inherited one.
 */
package crocodile8008.vkhelper.view.adapters;

import android.support.annotation.NonNull;

import crocodile8008.vkhelper.helpers.ThreadChecker;
import crocodile8008.vkhelper.media.model.LoadableImage;

import java.util.ArrayList;
import java.util.List;

public class AdapterDataHolder<T extends LoadableImage> extends ArrayList<T> {

    @NonNull
    private final List<T> data = new ArrayList<>();

    private long lastUpdateTs;

    public long getLastUpdateTime() {
        synchronized (this) {
            return lastUpdateTs;
        }
    }

    /**
     * The clear and refill run under the object lock, so size() on another thread sees either the
     * old or the new count, never a half-filled list.
     */
    public void setNewData(@NonNull List<T> newData) {
        ThreadChecker.checkForMainWithException();
        synchronized (this) {
            data.clear();
            data.addAll(newData);
            lastUpdateTs = System.currentTimeMillis();
        }
    }

    /**
     * Returns the inner list itself, so a caller's reference reflects later setNewData calls.
     */
    @NonNull
    public List<T> get() {
        ThreadChecker.checkForMainWithException();
        return data;
    }

    @Override
    public T get(int position) {
        ThreadChecker.checkForMainWithException();
        return data.get(position);
    }

    @Override
    public int size() {
        synchronized (this) {
            return data.size();
        }
    }

}
