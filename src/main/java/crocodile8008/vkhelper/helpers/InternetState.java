/*
 * Reports whether the device currently has a connected Wi-Fi or mobile-data network, checking each
 * separately through the system ConnectivityManager with the application context.
 */
package crocodile8008.vkhelper.helpers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import crocodile8008.vkhelper.App;

public class InternetState {

    public static boolean isWiFiAvailable() {
        ConnectivityManager connMgr = (ConnectivityManager) App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // A null NetworkInfo means the device has no network of that type, which counts as
        // unavailable.
        return  networkInfo == null ? false : networkInfo.isConnected();
    }

    public static boolean isMobileAvailable() {
        ConnectivityManager connMgr = (ConnectivityManager) App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        return networkInfo != null ? networkInfo.isConnected() : false;
    }

}
