/* Stand-in for the VK Android SDK (its sign-in and API host cannot be pointed at this machine); see README, "Stand-ins". */
package com.vk.sdk;

import com.vk.sdk.api.VKError;

public interface VKCallback<T> {
    void onResult(T res);

    void onError(VKError error);
}
