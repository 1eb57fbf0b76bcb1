/*
 * Opens VK for the user. If an installed launcher activity has the VK main activity's class name,
 * it starts that package's launch intent. Otherwise it opens the VK website in a browser, and
 * shows a toast when no app can handle the link.
 */
package crocodile8008.vkhelper.menu;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.Toast;

import crocodile8008.vkhelper.R;
import crocodile8008.vkhelper.helpers.Lo;

import java.util.List;

public class VKOpener {
    private static final String VK_APP_ACTIVITY = "com.vkontakte.android.MainActivity";
    private static final String VK_APP_PACKAGE = "com.vkontakte.android";

    public static void open(Context context) {
        if(hasVkOfficialApp(context)) {
            PackageManager manager = context.getPackageManager();
            // A launch intent can still be null after the check above, so that case is logged and
            // falls through to the browser.
            Intent i = manager.getLaunchIntentForPackage(VK_APP_PACKAGE);
            if(i != null) {
                context.startActivity(i);
                return;
            }
            Lo.e("Problem with launching VK app");
        }

        startBrowserVK(context);
    }

    private static void startBrowserVK(Context context) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vk.com"));
        // startActivity needs a new task when the given context is not an Activity.
        browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(browserIntent);
        }
        catch (ActivityNotFoundException se) {
            Toast.makeText(context, context.getString(R.string.no_browser), Toast.LENGTH_LONG).show();
        }
    }

    private static boolean hasVkOfficialApp(Context context) {
        boolean hasApp = false;
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> apps = pm.queryIntentActivities(mainIntent, 0);
        for (ResolveInfo info : apps) {
            // Only the activity class name is compared, not the package, and false is returned
            // when no launcher activity matches.
            if(VK_APP_ACTIVITY.equals(info.activityInfo.name)) {
                hasApp = true;
                break;
            }
        }
        return hasApp;
    }
}
