/* Stand-in for the VK Android SDK (its sign-in and API host cannot be pointed at this machine); see README, "Stand-ins". */
package com.vk.sdk.api;

import java.util.LinkedHashMap;

/**
 * Named request parameters.
 */
public class VKParameters extends LinkedHashMap<String, Object> {

    /**
     * From alternating names and values: from("album_id", 5, "title", "a").
     */
    public static VKParameters from(Object... args) {
        VKParameters parameters = new VKParameters();
        for (int i = 0; i + 1 < args.length; i += 2) {
            parameters.put(String.valueOf(args[i]), args[i + 1]);
        }
        return parameters;
    }
}
