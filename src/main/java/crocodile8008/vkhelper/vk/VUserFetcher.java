/*
 * Provides the current VK user, kept in memory and mirrored as a JSON string in shared preferences
 * so that it survives restarts. A network load replaces both copies on success. On failure the
 * listener gets whatever cached user exists, and nothing at all if there is none. The preferences
 * helper is taken from the app component when the fetcher is built, so the component must exist
 * first.
 */
package crocodile8008.vkhelper.vk;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.vk.sdk.api.VKApi;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKRequest;
import com.vk.sdk.api.VKResponse;

import crocodile8008.vkhelper.App;
import crocodile8008.vkhelper.helpers.Lo;
import crocodile8008.vkhelper.settings.PreferencesHelper;
import crocodile8008.vkhelper.vk.model.VUser;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONException;
import org.json.JSONObject;

@Singleton
public class VUserFetcher {
    private static final String PREF_KEY_CACHED_USER = "vkCachedUser";
    @NonNull
    private final PreferencesHelper preferences = App.component().getPreferencesHelper();

    @Nullable
    private VUser cachedUser; // keep disk cache in synchronize

    @Inject
    public VUserFetcher() {
    }

    /**
     * Reads the disk copy only while the memory copy is null; a null result is tried again on the
     * next call.
     */
    @Nullable
    public VUser getCachedUser() {
        if (cachedUser == null) {
            cachedUser = tryGetFromDiskCache();
        }
        return cachedUser;
    }

    public void clearCache() {
        // Writes an empty string, which tryGetFromDiskCache reads as no user.
        saveUserJsonToDiskCache(null);
        cachedUser = null;
    }

    // TODO: if already loading status and cache is here - call onReady
    public void loadCurrentUser(@NonNull final LoadListener externalListener, boolean allowFromCache) {
        // Only the memory copy counts here, so a user saved on disk but not yet loaded by
        // getCachedUser still triggers a network request.
        if (allowFromCache && cachedUser != null) {
            externalListener.onReady(cachedUser);
            return;
        }
        VKRequest request = VKApi.users().get();
        request.addExtraParameter("fields", "photo_200");
        request.executeWithListener(new VKRequest.VKRequestListener() {
            @Override
            public void attemptFailed(VKRequest request, int attemptNumber, int totalAttempts) {
                Lo.e("loadCurrentUser attemptFailed: " + attemptNumber);
                // The fallback runs on each failed attempt as well as on the final error, so with
                // a cached user, onReady can run more than once for one load.
                handleErrorOnLoading(externalListener);
            }

            @Override
            public void onComplete(VKResponse response) {
                Lo.v("onComplete: " + response.json);
                // The whole response JSON is both parsed into a VUser and saved, so
                // tryGetFromDiskCache rebuilds the user the same way.
                cachedUser = new VUser(response.json);
                saveUserJsonToDiskCache(response.json);
                externalListener.onReady(cachedUser);
            }

            @Override
            public void onError(VKError error) {
                Lo.e("onError: " + error);
                handleErrorOnLoading(externalListener);
            }
        });
    }

    private void handleErrorOnLoading(@NonNull LoadListener externalListener) {
        if (cachedUser == null)
            cachedUser = tryGetFromDiskCache();
        if (cachedUser != null)
            externalListener.onReady(cachedUser);
    }

    private void saveUserJsonToDiskCache(@Nullable JSONObject userJson) {
        String userStr = userJson == null ? "" : userJson.toString();
        preferences.get().edit().putString(PREF_KEY_CACHED_USER, userStr).apply();
    }

    @Nullable
    private VUser tryGetFromDiskCache() {
        // Empty or unparsable text, or a user whose name comes out empty, all give null.
        String userStr = preferences.get().getString(PREF_KEY_CACHED_USER, "");
        VUser user = null;
        if (!TextUtils.isEmpty(userStr)) {
            try {
                user = new VUser(new JSONObject(userStr));
                if (TextUtils.isEmpty(user.getName()))
                    user = null;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return user;
    }

    public interface LoadListener {
        void onReady(@NonNull VUser user);
    }
}
