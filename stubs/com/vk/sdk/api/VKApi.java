/* Stand-in for the VK Android SDK (its sign-in and API host cannot be pointed at this machine); see README, "Stand-ins". */
package com.vk.sdk.api;

import com.vk.sdk.api.photo.VKUploadImage;

public class VKApi {

    public static Users users() {
        return new Users();
    }

    /**
     * Uploads the image into the album and saves it there as a new photo.
     */
    public static VKRequest uploadAlbumPhotoRequest(VKUploadImage image, long albumId, long groupId) {
        return new VKRequest("photos.save", VKParameters.from("album_id", albumId, "group_id", groupId, "photo", image));
    }

    public static class Users {
        public VKRequest get() {
            return new VKRequest("users.get", new VKParameters());
        }
    }
}
