/*
 * True on API 21 (Lollipop) and later, where a translucent status bar can be used.
 */
package crocodile8008.vkhelper.helpers;

import android.os.Build;

public class SupportHelper {

    public static boolean isTranslucentStatusBarSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

}
