/*
 * Wraps a JSON reply that holds user data as the first element of a "response" array, and reads
 * the first name, last name and 200-size avatar URL from it. Each getter checks for the "response"
 * key, walks to element 0 and reads its field. A missing key or malformed structure makes the name
 * getters return "Undefined user" and the avatar getter return an empty string.
 */
package crocodile8008.vkhelper.vk.model;

import android.support.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

public class VUser {
    public static final String TAG_RESPONSE = "response";
    public static final String TAG_PHOTO = "photo_200";
    public static final String TAG_NAME = "first_name";
    public static final String TAG_LAST_NAME = "last_name";
    public static final String FALLBACK_NAME = "Undefined user";
    @NonNull
    public final JSONObject json;

    public VUser(@NonNull JSONObject json) {
        this.json = json;
    }

    @NonNull
    public String getName() {
        // has() is checked first so a reply without "response" goes straight to the fallback
        // without throwing.
        if (json.has(TAG_RESPONSE)) {
            try {
                // getJSONArray, getJSONObject(0) and getString all throw JSONException on a wrong
                // type, an empty array or a missing field, and any of these lands in the catch and
                // then the fallback.
                return json.getJSONArray(TAG_RESPONSE).getJSONObject(0).getString(TAG_NAME);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return FALLBACK_NAME;
    }

    @NonNull
    public String getLastName() {
        if (json.has(TAG_RESPONSE)) {
            try {
                return json.getJSONArray(TAG_RESPONSE).getJSONObject(0).getString(TAG_LAST_NAME);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return FALLBACK_NAME;
    }

    @NonNull
    public String getAvatarUrl_200() {
        if (json.has(TAG_RESPONSE)) {
            try {
                String url = json.getJSONArray(TAG_RESPONSE).getJSONObject(0).getString(TAG_PHOTO);
                // Backslashes are removed the same way as in the photo model, turning escaped "\/"
                // into "/".
                return replaceBackSlashes(url);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Unlike the name getters, a missing avatar yields an empty string rather than the
        // fallback name.
        return "";
    }

    @NonNull
    private String replaceBackSlashes(@NonNull String string) {
        return string.replaceAll("\\\\", "");
    }
}
