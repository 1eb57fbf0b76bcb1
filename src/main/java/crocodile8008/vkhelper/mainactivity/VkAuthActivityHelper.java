/*
 * Handles signing in to VK and what follows a successful sign-in. When no session exists,
 * checkVkSignedIn starts the SDK login with photo and offline scopes and returns false. The
 * activity's result must then be routed to onActivityResult, which hands it to the SDK. On
 * success, listeners are told by local broadcast to reload VK data, the VK gallery is told too if
 * it is the current screen, and five seconds later the upload controller checks for pending
 * uploads.
 */
package crocodile8008.vkhelper.mainactivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;

import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKCallback;
import com.vk.sdk.VKScope;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKError;

import crocodile8008.vkhelper.App;
import crocodile8008.vkhelper.fragments.GalleryVKFragment;
import crocodile8008.vkhelper.helpers.Lo;
import crocodile8008.vkhelper.menu.MenuController;
import crocodile8008.vkhelper.menu.MenuSelect;

public class VkAuthActivityHelper {

    // navigation menu state of the VK gallery screen
    private static final int NAVIGATION_VK = 2;

    @NonNull
    private final MenuSelect navigationMenuSelect;

    public VkAuthActivityHelper() {
        navigationMenuSelect = App.component().getMenuSelect();
    }

    boolean checkVkSignedIn(Activity activity) {
        if (!VKSdk.isLoggedIn()) {
            VKSdk.login(activity, VKScope.PHOTOS, VKScope.OFFLINE);
            // False means login has only been started; its outcome arrives later through
            // onActivityResult.
            return false;
        }
        return true;
    }

    void onActivityResult(int requestCode, int resultCode, Intent data) {
        VKSdk.onActivityResult(requestCode, resultCode, data, new VKCallback<VKAccessToken>() {
            @Override
            public void onResult(VKAccessToken res) {
                Lo.i("VKSdk.onActivityResult onResult: " + res);
                onAuthorizedInVk();
            }

            @Override
            public void onError(VKError error) {
                // An error only leads to a log line: nothing reloads and no upload check is
                // scheduled.
                Lo.e("VKSdk.onActivityResult onError: " + error);
            }
        });
    }

    private void onAuthorizedInVk() {
        notifyNavMenuNeedReloadVkData();
        if (navigationMenuSelect.getCurrentState() == NAVIGATION_VK) {
            notifyVKGalleryNeedReload();
        }
        // A Handler built here posts to the current thread's looper, so this must run on a looper
        // thread such as the main thread; the check then runs 5000 ms later on that thread.
        new Handler().postDelayed(new CheckNeededToUploadRunnable(), 5000);
    }

    private static void notifyNavMenuNeedReloadVkData() {
        Intent intent = new Intent(MenuController.EVENT_RELOAD_DATA);
        LocalBroadcastManager.getInstance(App.getInstance()).sendBroadcast(intent);
    }

    private static void notifyVKGalleryNeedReload() {
        Intent intent = new Intent(GalleryVKFragment.EVENT_RELOAD_DATA);
        LocalBroadcastManager.getInstance(App.getInstance()).sendBroadcast(intent);
    }

    /**
     * Static, so the posted runnable holds no reference to this helper during the delay.
     */
    private static class CheckNeededToUploadRunnable implements Runnable {
        @Override
        public void run() {
            App.component().getPhotosUploadController().checkCacheFoNeededToUpLoad();
        }
    }
}
