/* Stand-in for the VK Android SDK (its sign-in and API host cannot be pointed at this machine); see README, "Stand-ins". */
package com.vk.sdk.api.photo;

public class VKImageParameters {
    public final float quality;

    private VKImageParameters(float quality) {
        this.quality = quality;
    }

    /**
     * JPEG at quality 0..1.
     */
    public static VKImageParameters jpgImage(float quality) {
        return new VKImageParameters(quality);
    }
}
