/* Stand-in for the VK Android SDK (its sign-in and API host cannot be pointed at this machine); see README, "Stand-ins". */
package com.vk.sdk.api;

import org.json.JSONObject;

public class VKResponse {
    public final JSONObject json;

    VKResponse(JSONObject json) {
        this.json = json;
    }
}
