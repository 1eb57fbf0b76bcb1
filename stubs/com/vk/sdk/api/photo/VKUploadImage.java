/* Stand-in for the VK Android SDK (its sign-in and API host cannot be pointed at this machine); see README, "Stand-ins". */
package com.vk.sdk.api.photo;

import android.graphics.Bitmap;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A bitmap to upload and the way it is encoded.
 */
public class VKUploadImage {
    private final Bitmap image;
    private final VKImageParameters parameters;

    public VKUploadImage(Bitmap image, VKImageParameters parameters) {
        this.image = image;
        this.parameters = parameters;
    }

    public void writeTo(OutputStream out) throws IOException {
        if (!image.compress(Bitmap.CompressFormat.JPEG, Math.round(parameters.quality * 100), out)) {
            throw new IOException("The image could not be encoded");
        }
    }
}
