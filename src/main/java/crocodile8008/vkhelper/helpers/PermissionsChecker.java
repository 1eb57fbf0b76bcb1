/*
 * Asks for external storage read and write permissions at runtime on Android 6.0 (API 23) and
 * later; earlier versions grant them at install time.
 */
package crocodile8008.vkhelper.helpers;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

public class PermissionsChecker {

    /**
     * Request code passed to requestPermissions; the activity's permission-result callback
     * receives it to match the answer.
     */
    public static final int REQUEST_STORAGE_PERMISSIONS = 2909;

    public static void checkStoragePermission(Activity act) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int storagePermissionState = act.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
            // Only the read permission is checked, but both permissions are requested together in
            // one dialog.
            if (storagePermissionState != PackageManager.PERMISSION_GRANTED) {
                act.requestPermissions(
                        new String[]{
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE},
                        REQUEST_STORAGE_PERMISSIONS);
            }
        }
    }

}
