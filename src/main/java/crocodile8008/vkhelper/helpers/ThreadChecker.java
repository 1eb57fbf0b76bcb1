/*
 * Compares the caller's Looper with the main Looper; a thread without a Looper counts as not main.
 */
package crocodile8008.vkhelper.helpers;

import android.os.Looper;

public class ThreadChecker {

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void checkForMainWithException() {
        if (!isMainThread()) {
            throw new IllegalStateException("Wrong thread");
        }
    }

}
