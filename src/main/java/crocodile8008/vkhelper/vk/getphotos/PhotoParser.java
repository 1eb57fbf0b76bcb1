/*
 * Turns VK API JSON replies into model lists. Both methods read response.items and build one model
 * from each element's JSON object. Any JSONException, such as a missing key or an element that is
 * not an object, makes the method return null instead of a partial list. Callers treat that null
 * as an error.
 */
package crocodile8008.vkhelper.vk.getphotos;

import android.support.annotation.Nullable;

import com.vk.sdk.api.VKResponse;

import crocodile8008.vkhelper.vk.model.VAlbum;
import crocodile8008.vkhelper.vk.model.VPhoto;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoParser {

    @Nullable
    static List<VAlbum> parseAlbums(VKResponse response) {
        List<VAlbum> albums;
        try {
            JSONObject respObject = response.json.getJSONObject("response");
            JSONArray itemsArray = respObject.getJSONArray("items");

            // Capacity is preset from the item count, so adding every item needs no regrowth. An
            // empty items array gives an empty list, not null.
            albums = new ArrayList<>(itemsArray.length() + 1);

            for (int i = 0; i < itemsArray.length(); i++) {
                VAlbum vAlbum = new VAlbum(itemsArray.getJSONObject(i));
                albums.add(vAlbum);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return albums;
    }

    @Nullable
    static List<VPhoto> parsePhotos(VKResponse response) {
        List<VPhoto> photos;
        try {
            JSONObject respObject = response.json.getJSONObject("response");
            JSONArray itemsArray = respObject.getJSONArray("items");

            // Same shape as parseAlbums, with a VPhoto built from each element.
            photos = new ArrayList<>(itemsArray.length() + 1);

            for (int i = 0; i < itemsArray.length(); i++) {
                VPhoto vPhoto = new VPhoto(itemsArray.getJSONObject(i));
                photos.add(vPhoto);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return photos;
    }
}
