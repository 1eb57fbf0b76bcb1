/*
 * Wraps an album JSON object and reads its title, id and photo count with opt lookups, so a
 * missing key yields an empty string or zero.
 */
package crocodile8008.vkhelper.vk.model;

import android.support.annotation.NonNull;

import org.json.JSONObject;

public class VAlbum {

    @NonNull
    public final JSONObject json;

    public VAlbum(@NonNull JSONObject json) {
        this.json = json;
    }

    @NonNull
    public String getTitle() {
        return json.optString("title");
    }

    @NonNull
    public String getId() {
        return json.optString("id");
    }

    public int getPhotosCount() {
        return json.optInt("size");
    }
}
