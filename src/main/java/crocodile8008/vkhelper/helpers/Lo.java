/*
 * Thin wrapper over android.util.Log that sends every message under one fixed tag, gated by
 * NEED_LOG. Each two-argument overload ignores its tag and delegates to the one-argument form, so
 * callers passing their own tag still log under LOG_TAG.
 */
package crocodile8008.vkhelper.helpers;

import android.util.Log;

public class Lo {

    /**
     * Compile-time constant; when it is false, every method does nothing.
     */
    private static final boolean NEED_LOG = true;
    private static final String LOG_TAG = "vkhelper_";

    public static void v(String message) {
        if (NEED_LOG) {
            Log.v(LOG_TAG, message);
        }
    }

    public static void v(String tag, String message) {
        v(message);
    }

    public static void d(String message) {
        if (NEED_LOG) {
            Log.d(LOG_TAG, message);
        }
    }

    public static void d(String tag, String message) {
        d(message);
    }

    public static void i(String message) {
        if (NEED_LOG) {
            Log.i(LOG_TAG, message);
        }
    }

    public static void i(String tag, String message) {
        i(message);
    }

    public static void w(String message) {
        if (NEED_LOG) {
            Log.w(LOG_TAG, message);
        }
    }

    public static void w(String tag, String message) {
        w(message);
    }

    public static void e(String message) {
        if (NEED_LOG) {
            Log.e(LOG_TAG, message);
        }
    }

    public static void e(String tag, String message) {
        e(message);
    }

}
