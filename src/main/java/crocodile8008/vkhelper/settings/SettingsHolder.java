/*
 * Stores two upload settings, auto-upload and Wi-Fi only, in the shared preferences; both default
 * to true when unset. Each save writes only a changed value and then asks the upload controller to
 * re-check its cache. allowUploadFilesNow() combines the Wi-Fi-only setting with the current
 * network state.
 */
package crocodile8008.vkhelper.settings;

import android.support.annotation.NonNull;

import crocodile8008.vkhelper.App;
import crocodile8008.vkhelper.helpers.InternetState;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class SettingsHolder {

    private static final String KEY_AUTO_UPLOAD = "autoUpload";
    private static final String KEY_UPLOAD_ONLY_WIFI = "uploadWiFi";

    /**
     * This comes from the app component at construction, so the component must exist before the
     * class is created.
     */
    @NonNull private final PreferencesHelper preferences = App.component().getPreferencesHelper();

    @Inject
    public SettingsHolder() {
    }

    public void saveAutoUploadEnabledState(boolean enabled) {
        // An equal value causes neither a write nor an upload check.
        if(isAutoUpload() != enabled) {
            preferences.get()
                    .edit()
                    .putBoolean(KEY_AUTO_UPLOAD, enabled)
                    .apply();
            notifyUploadSettingsChanged();
        }
    }

    public boolean isAutoUpload() {
        return preferences.get().getBoolean(KEY_AUTO_UPLOAD, true);
    }

    public void saveOnlyWiFi(boolean onlyWiFi) {
        if(isOnlyWiFi() != onlyWiFi) {
            preferences.get()
                    .edit()
                    .putBoolean(KEY_UPLOAD_ONLY_WIFI, onlyWiFi)
                    .apply();
            notifyUploadSettingsChanged();
        }
    }

    public boolean isOnlyWiFi() {
        return preferences.get().getBoolean(KEY_UPLOAD_ONLY_WIFI, true);
    }

    private void notifyUploadSettingsChanged() {
        App.component()
                .getPhotosUploadController()
                .checkCacheFoNeededToUpLoad();
    }

    public boolean allowUploadFilesNow() {
        boolean onlyWiFi = isOnlyWiFi();
        boolean isWiFiNow = InternetState.isWiFiAvailable();
        boolean isMobileNow = InternetState.isMobileAvailable();
        // With Wi-Fi only on and only mobile up, this gives false; with it off, it gives true.
        // With no network, it gives false either way.
        return onlyWiFi && isWiFiNow || !onlyWiFi && (isWiFiNow || isMobileNow);
    }
}
