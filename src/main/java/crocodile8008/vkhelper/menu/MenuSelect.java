/*
 * Keeps the current navigation choice as an int constant in a singleton, and tells one weakly held
 * listener each time it is set.
 */
package crocodile8008.vkhelper.menu;

import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.lang.ref.WeakReference;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class MenuSelect {

    public static final int DEVICE_PHOTOS = 0;
    public static final int QUEUED_TO_UPLOAD = 1;
    public static final int UPLOADED = 2;
    public static final int SETTINGS = 3;
    public static final int OPEN_VK = 4;

    /**
     * Starts at 0, which is DEVICE_PHOTOS.
     */
    @Navigation private int currentState;
    /**
     * Only weakly held, so a listener not referenced elsewhere can be collected and silently stop
     * getting changes.
     */
    @NonNull private WeakReference<Listener> weakListener = new WeakReference<>(null);

    @Inject
    public MenuSelect() { }

    @Navigation
    public int getCurrentState() {
        return currentState;
    }

    public void setCurrentState(@Navigation int currentState) {
        // OPEN_VK is dropped here, leaving the state and the listener untouched.
        if (currentState == OPEN_VK) return;

        this.currentState = currentState;

        Listener listener = weakListener.get();
        // The listener is called even when the new value equals the old one.
        if (listener != null) listener.onChange(currentState);
    }

    /**
     * Replaces any earlier listener; null clears it.
     */
    public void setListener(@Nullable Listener listener) {
        weakListener = new WeakReference<>(listener);
    }


    /**
     * Lets lint flag ints other than these five where Navigation is expected.
     */
    @IntDef({DEVICE_PHOTOS, QUEUED_TO_UPLOAD, UPLOADED, SETTINGS, OPEN_VK})
    public @interface Navigation {}

    public interface Listener {
        void onChange(@Navigation int currentState);
    }
}
