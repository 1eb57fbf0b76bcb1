/* Stand-in for the VK Android SDK (its sign-in and API host cannot be pointed at this machine); see README, "Stand-ins". */
package com.vk.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;

import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKServer;

import java.io.File;

/**
 * Sign-in state. login() starts the sign-in page for a result; whoever plays that page answers
 * RESULT_OK with the extras access_token, user_id, first_name, last_name (photo_200 optional), or
 * RESULT_CANCELED. The token stays in SharedPreferences until logout().
 */
public class VKSdk {
    public static final String ACTION_LOGIN = "com.vk.sdk.action.LOGIN";
    public static final int LOGIN_REQUEST_CODE = 0x564B;

    private static final String PREFS = "vk_sdk_token";

    private static Context appContext;
    @Nullable private static VKAccessToken accessToken;

    /**
     * Reads a saved token, and keeps the API's data in the files dir of the app.
     */
    public static void initialize(Context context) {
        appContext = context.getApplicationContext();
        VKServer.initialize(new File(appContext.getFilesDir(), "vk_server"));
        SharedPreferences prefs = prefs();
        String token = prefs.getString(VKAccessToken.ACCESS_TOKEN, null);
        String userId = prefs.getString(VKAccessToken.USER_ID, null);
        accessToken = token == null || userId == null ? null : new VKAccessToken(token, userId);
    }

    public static boolean isLoggedIn() {
        return accessToken != null;
    }

    @Nullable
    public static VKAccessToken getAccessToken() {
        return accessToken;
    }

    public static void login(Activity activity, String... scope) {
        Intent intent = new Intent(ACTION_LOGIN);
        activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }

    /**
     * Takes the sign-in page's answer. Returns false, calling nothing, for any other request.
     */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data, VKCallback<VKAccessToken> callback) {
        if (requestCode != LOGIN_REQUEST_CODE) return false;

        if (resultCode != Activity.RESULT_OK || data == null
                || data.getStringExtra(VKAccessToken.ACCESS_TOKEN) == null || data.getStringExtra(VKAccessToken.USER_ID) == null) {
            callback.onError(new VKError(VKError.VK_CANCELED, "Sign-in was cancelled"));
            return true;
        }
        VKAccessToken token = new VKAccessToken(data.getStringExtra(VKAccessToken.ACCESS_TOKEN), data.getStringExtra(VKAccessToken.USER_ID));
        // The page knows the account: the API keeps its profile and accepts this token for it.
        VKServer.signIn(token.userId, token.accessToken, data.getStringExtra("first_name"),
                data.getStringExtra("last_name"), data.getStringExtra("photo_200"));
        prefs().edit()
                .putString(VKAccessToken.ACCESS_TOKEN, token.accessToken)
                .putString(VKAccessToken.USER_ID, token.userId)
                .apply();
        accessToken = token;
        callback.onResult(token);
        return true;
    }

    public static void logout() {
        accessToken = null;
        prefs().edit().clear().apply();
    }

    private static SharedPreferences prefs() {
        return appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
