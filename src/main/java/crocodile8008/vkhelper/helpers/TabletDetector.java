/*
 * Treats a device as a tablet when its screen size class, masked out of screenLayout, is large or
 * extra large.
 */
package crocodile8008.vkhelper.helpers;

import android.content.Context;
import android.content.res.Configuration;

import crocodile8008.vkhelper.App;

public class TabletDetector {

    public static boolean isTablet() {
        Context c = App.getInstance();
        return (c.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

}
