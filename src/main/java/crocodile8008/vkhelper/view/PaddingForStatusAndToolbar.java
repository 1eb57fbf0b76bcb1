/*
 * Sets a view's top padding to the toolbar height plus the status bar height. It does this only
 * where a translucent status bar is supported, and keeps the other paddings unchanged.
 */
package crocodile8008.vkhelper.view;

import android.view.View;

import crocodile8008.vkhelper.App;
import crocodile8008.vkhelper.R;
import crocodile8008.vkhelper.helpers.StatusBarHeight;
import crocodile8008.vkhelper.helpers.SupportHelper;

public class PaddingForStatusAndToolbar {

    private static int cachedToolbarHeight;

    public static void check(View view) {
        if(SupportHelper.isTranslucentStatusBarSupported()) {
            int paddingPx = StatusBarHeight.get(App.getInstance());
            view.setPadding(view.getPaddingLeft(), getToolbarHeight() + paddingPx, view.getPaddingRight(), view.getPaddingBottom());
        }
    }

    private static int getToolbarHeight() {
        // Zero means the height is not loaded yet, so the dimension is read once and then reused.
        if(cachedToolbarHeight == 0)
            cachedToolbarHeight = App.getInstance().getResources().getDimensionPixelSize(R.dimen.toolbar_height);

        return cachedToolbarHeight;
    }
}
