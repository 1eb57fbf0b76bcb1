package crocodile8008.vkhelper.helpers;

import android.content.Context;
import android.support.annotation.NonNull;

public class StatusBarHeight {

    /**
     * The system's status bar height in pixels, or 0 when the system does not name one.
     */
    public static int get(@NonNull Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
