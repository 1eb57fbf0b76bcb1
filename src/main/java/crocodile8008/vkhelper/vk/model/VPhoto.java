/*
 * Wraps a photo JSON object and exposes its date, id and image URLs of several sizes as a
 * network-loaded image. Each size URL is read from its JSON key on first use, stripped of
 * backslashes and cached in a field. getBiggestImageUrl picks the first non-empty URL from the
 * largest allowed size down, and getPath hands that choice to image loading. Photos compare and
 * hash by their id string only.
 */
package crocodile8008.vkhelper.vk.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import crocodile8008.vkhelper.helpers.TabletDetector;
import crocodile8008.vkhelper.media.model.LoadableImage;

import org.json.JSONObject;

public class VPhoto implements LoadableImage {
    @NonNull
    public final JSONObject json;

    /**
     * Per-size URL caches; null means not yet read, and once filled they are never re-read, so
     * later edits to json are not reflected.
     */
    @Nullable
    private String url_75;
    @Nullable
    private String url_130;
    @Nullable
    private String url_604;
    @Nullable
    private String url_1280;
    @Nullable
    private String url_2560;

    public VPhoto(@NonNull JSONObject json) {
        this.json = json;
    }

    public long getDate() {
        return json.optLong("date");
    }

    @NonNull
    public String getId() {
        return json.optString("id");
    }

    @NonNull
    public String getBiggestImageUrl() {
        // && binds tighter than ?:, so 2560 is tried only on tablets and only if non-empty, then
        // 1280, 604, 130 and finally 75. Example: a phone whose photo lacks photo_1280 gets the
        // 604 URL even if photo_2560 exists. If every key is missing the result is the empty 75
        // value.
        return TabletDetector.isTablet()
                && getUrl_2560().length() > 0 ? getUrl_2560()
                : getUrl_1280().length() > 0 ? getUrl_1280()
                : (getUrl_604().length() > 0 ? getUrl_604()
                        : (getUrl_130().length() > 0 ? getUrl_130() : getUrl_75()));
    }

    @NonNull
    public String getUrl_75() {
        // optString returns an empty string, not null, for a missing key, so the cache is filled
        // on the first call even when the key is absent.
        if (url_75 == null) {
            url_75 = replaceBackSlashes(json.optString("photo_75"));
        }
        return url_75;
    }

    @NonNull
    public String getUrl_130() {
        if (url_130 == null) {
            url_130 = replaceBackSlashes(json.optString("photo_130"));
        }
        return url_130;
    }

    @NonNull
    public String getUrl_604() {
        if (url_604 == null) {
            url_604 = replaceBackSlashes(json.optString("photo_604"));
        }
        return url_604;
    }

    @NonNull
    public String getUrl_1280() {
        if (url_1280 == null) {
            url_1280 = replaceBackSlashes(json.optString("photo_1280"));
        }
        return url_1280;
    }

    @NonNull
    public String getUrl_2560() {
        if (url_2560 == null) {
            url_2560 = replaceBackSlashes(json.optString("photo_2560"));
        }
        return url_2560;
    }

    @NonNull
    private String replaceBackSlashes(@NonNull String string) {
        return string.replaceAll("\\\\", "");
    }

    @Override
    public boolean equals(Object o) {
        // Equality uses only the id, so two photos whose JSON lacks "id" both have "" and are
        // equal; hashCode uses the same id to stay consistent.
        return o instanceof VPhoto && getId().equals(((VPhoto) o).getId());
    }

    @Override
    public int hashCode() {
        return getId().hashCode();
    }

    @Override
    public int getType() {
        return LoadableImage.FROM_NETWORK;
    }

    @NonNull
    @Override
    public String getPath() {
        return getBiggestImageUrl();
    }
}
