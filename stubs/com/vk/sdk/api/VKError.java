/* Stand-in for the VK Android SDK (its sign-in and API host cannot be pointed at this machine); see README, "Stand-ins". */
package com.vk.sdk.api;

/**
 * A failed request: VK_CANCELED for a cancelled sign-in, otherwise an API error code.
 */
public class VKError extends Exception {
    public static final int VK_CANCELED = -102;

    public final int errorCode;
    public final String errorMessage;

    public VKError(int errorCode, String errorMessage) {
        super(errorMessage);
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return "VKError{" + errorCode + ": " + errorMessage + "}";
    }
}
