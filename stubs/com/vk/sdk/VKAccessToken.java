/* Stand-in for the VK Android SDK (its sign-in and API host cannot be pointed at this machine); see README, "Stand-ins". */
package com.vk.sdk;

import android.support.annotation.NonNull;

/**
 * The token that the sign-in page issued, and the account it belongs to.
 */
public class VKAccessToken {
    public static final String ACCESS_TOKEN = "access_token";
    public static final String USER_ID = "user_id";

    @NonNull public final String accessToken;
    @NonNull public final String userId;

    VKAccessToken(@NonNull String accessToken, @NonNull String userId) {
        this.accessToken = accessToken;
        this.userId = userId;
    }

    @Override
    public String toString() {
        return "VKAccessToken{userId=" + userId + "}";
    }
}
