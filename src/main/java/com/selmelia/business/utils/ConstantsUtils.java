/*
 * Holds shared constants: a -1 brand id sentinel, a device-id setting key and an Android platform
 * code of 2.
 */
package com.selmelia.business.utils;

public class ConstantsUtils {
    public static final int INVALID_BRANDID = -1;
    public static final String SETTING_DEVICEID = "setting_deviceid";
    public static final int PLATFORM_ANDROID = 2;
}
