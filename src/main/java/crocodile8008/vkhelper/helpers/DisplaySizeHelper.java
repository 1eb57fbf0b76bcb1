package crocodile8008.vkhelper.helpers;

import android.content.Context;
import android.support.annotation.NonNull;

/**
 * Display size in pixels, for the current orientation.
 */
public class DisplaySizeHelper {

    public static int width(@NonNull Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int height(@NonNull Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The longer side, so a decode at this size fills the screen in both orientations.
     */
    public static int maxSide(@NonNull Context context) {
        return Math.max(width(context), height(context));
    }
}
