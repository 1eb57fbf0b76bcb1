/* Stand-in for the VK Android SDK (its sign-in and API host cannot be pointed at this machine); see README, "Stand-ins". */
package com.vk.sdk;

/**
 * Access rights asked for at sign-in.
 */
public class VKScope {
    public static final String PHOTOS = "photos";
    public static final String OFFLINE = "offline";
}
