/*
 * On every broadcast it receives, this receiver reads Wi-Fi and mobile availability. It asks the
 * photos upload controller to re-check its cache for pending uploads when either network is up.
 */
package crocodile8008.vkhelper.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import crocodile8008.vkhelper.App;
import crocodile8008.vkhelper.helpers.InternetState;
import crocodile8008.vkhelper.helpers.Lo;

public class InternetReceiver extends BroadcastReceiver {
    public InternetReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean isWiFi = InternetState.isWiFiAvailable();
        boolean isMobile = InternetState.isMobileAvailable();
        Lo.i("InternetReceiver onReceive, wiFiAvailable: " + isWiFi + "   mobileAvailable: " + isMobile);

        // When neither network is available, nothing is triggered.
        if(isWiFi || isMobile)
            App.component()
                    .getPhotosUploadController()
                    .checkCacheFoNeededToUpLoad();
    }
}
