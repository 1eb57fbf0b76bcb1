/*
 * Cancellation token for one image load, holding its path and a synchronized active flag that
 * starts true and stays false once cancel runs.
 */
package crocodile8008.vkhelper.media.utils.images;

import android.support.annotation.Nullable;

public class LoadTask {
    private boolean isActive = true;
    @Nullable private String pathToLoad;

    public LoadTask(@Nullable String pathToLoad) {
        this.pathToLoad = pathToLoad;
    }

    public synchronized boolean isActive() {
        return isActive;
    }

    @Nullable
    public String getPathToLoad() {
        return pathToLoad;
    }

    public synchronized void cancel() {
        isActive = false;
    }

}
