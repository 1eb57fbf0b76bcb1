/* Stand-in for the VK API host (the SDK's host cannot be pointed at this machine); see README, "Stand-ins". */
package com.vk.sdk.api;

import android.net.Uri;
import android.support.annotation.Nullable;

import com.vk.sdk.VKAccessToken;
import com.vk.sdk.api.photo.VKUploadImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The API methods that the app calls, working on files under one folder: a JSON file for each
 * account (profile, accepted token, albums, photos) and the uploaded JPEGs.
 */
public class VKServer {
    private static final int ERROR_UNKNOWN = 1;
    private static final int ERROR_UNKNOWN_METHOD = 3;
    private static final int ERROR_AUTH = 5;
    private static final int ERROR_PARAM = 100;
    private static final int ERROR_ACCESS = 200;

    private static File folder;

    public static synchronized void initialize(File serverFolder) {
        folder = serverFolder;
    }

    /**
     * What the sign-in page does: the account's profile is kept and the token accepted for it.
     */
    public static synchronized void signIn(String userId, String token, String firstName, String lastName, @Nullable String photo200) {
        try {
            JSONObject account = load(userId);
            JSONObject profile = new JSONObject()
                    .put("id", Long.parseLong(userId))
                    .put("first_name", firstName)
                    .put("last_name", lastName);
            if (photo200 != null) profile.put("photo_200", photo200);
            account.put("profile", profile).put("token", token);
            save(userId, account);
        } catch (JSONException | IOException e) {
            throw new IllegalStateException("The account could not be saved", e);
        }
    }

    static synchronized JSONObject execute(String method, Map<String, Object> params, @Nullable VKAccessToken token) throws VKError {
        if (token == null) throw new VKError(ERROR_AUTH, "User authorization failed: no access_token passed.");
        try {
            JSONObject account = load(token.userId);
            if (!token.accessToken.equals(account.optString("token"))) {
                throw new VKError(ERROR_AUTH, "User authorization failed: invalid access_token.");
            }
            switch (method) {
                case "users.get":
                    JSONObject profile = new JSONObject(account.getJSONObject("profile").toString());
                    if (!String.valueOf(params.get("fields")).contains("photo_200")) profile.remove("photo_200");
                    return new JSONObject().put("response", new JSONArray().put(profile));
                case "photos.getAlbums":
                    return items(account.getJSONArray("albums"));
                case "photos.createAlbum":
                    return new JSONObject().put("response", createAlbum(token.userId, account, params.get("title")));
                case "photos.get":
                    return items(photosOf(account, findAlbum(account, params.get("album_id"))));
                // In this stub, photos.save takes the image itself in the photo parameter and
                // writes it at once. The public VK API's photos.save instead takes the server,
                // photos_list and hash returned by a separate upload to the address from
                // photos.getUploadServer.
                case "photos.save":
                    return new JSONObject().put("response", new JSONArray().put(savePhoto(token.userId, account, params)));
                default:
                    throw new VKError(ERROR_UNKNOWN_METHOD, "Unknown method passed: " + method);
            }
        } catch (JSONException | IOException e) {
            throw new VKError(ERROR_UNKNOWN, "Unknown error occurred: " + e);
        }
    }

    private static JSONObject createAlbum(String userId, JSONObject account, @Nullable Object title) throws JSONException, IOException, VKError {
        if (title == null || String.valueOf(title).isEmpty()) {
            throw new VKError(ERROR_PARAM, "One of the parameters specified was missing or invalid: title is undefined");
        }
        JSONObject album = new JSONObject()
                .put("id", nextId(account))
                .put("title", String.valueOf(title))
                .put("size", 0)
                .put("created", System.currentTimeMillis() / 1000);
        account.getJSONArray("albums").put(album);
        save(userId, account);
        return album;
    }

    /**
     * Writes the JPEG and adds the photo, with file: URLs for every size, to the album.
     */
    private static JSONObject savePhoto(String userId, JSONObject account, Map<String, Object> params) throws JSONException, IOException, VKError {
        JSONObject album = findAlbum(account, params.get("album_id"));
        VKUploadImage image = (VKUploadImage) params.get("photo");
        if (image == null) throw new VKError(ERROR_PARAM, "One of the parameters specified was missing or invalid: photo is undefined");

        long id = nextId(account);
        File file = new File(folder, "photos/" + id + ".jpg");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            image.writeTo(out);
        }
        String url = Uri.fromFile(file).toString();
        JSONObject photo = new JSONObject()
                .put("id", id)
                .put("album_id", album.getLong("id"))
                .put("owner_id", Long.parseLong(userId))
                .put("date", System.currentTimeMillis() / 1000);
        // Every size key gets the same local file: URL of the one stored JPEG, whereas the public
        // API returns hosted https URLs that differ by size.
        for (String size : new String[]{"photo_75", "photo_130", "photo_604", "photo_807", "photo_1280"}) {
            photo.put(size, url);
        }
        account.getJSONArray("photos").put(photo);
        album.put("size", album.getInt("size") + 1);
        save(userId, account);
        return photo;
    }

    private static JSONObject findAlbum(JSONObject account, @Nullable Object albumId) throws JSONException, VKError {
        JSONArray albums = account.getJSONArray("albums");
        for (int i = 0; i < albums.length(); i++) {
            if (albums.getJSONObject(i).getString("id").equals(String.valueOf(albumId))) return albums.getJSONObject(i);
        }
        throw new VKError(ERROR_ACCESS, "Access denied: album " + albumId + " not found");
    }

    private static JSONArray photosOf(JSONObject account, JSONObject album) throws JSONException {
        JSONArray photos = account.getJSONArray("photos");
        JSONArray result = new JSONArray();
        for (int i = 0; i < photos.length(); i++) {
            if (photos.getJSONObject(i).getLong("album_id") == album.getLong("id")) result.put(photos.getJSONObject(i));
        }
        return result;
    }

    private static JSONObject items(JSONArray items) throws JSONException {
        return new JSONObject().put("response", new JSONObject().put("count", items.length()).put("items", items));
    }

    private static long nextId(JSONObject account) throws JSONException {
        long id = account.getLong("next_id");
        account.put("next_id", id + 1);
        return id;
    }

    private static File accountFile(String userId) {
        return new File(folder, "user" + userId + ".json");
    }

    private static JSONObject load(String userId) throws IOException, JSONException {
        File file = accountFile(userId);
        if (!file.exists()) {
            return new JSONObject().put("albums", new JSONArray()).put("photos", new JSONArray()).put("next_id", 1);
        }
        byte[] bytes = Files.readAllBytes(file.toPath());
        return new JSONObject(new String(bytes, StandardCharsets.UTF_8));
    }

    private static void save(String userId, JSONObject account) throws IOException {
        File file = accountFile(userId);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), account.toString().getBytes(StandardCharsets.UTF_8));
    }
}
