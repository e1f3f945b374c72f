/*
 * Shared constants: a device-id preference key, numeric device, platform and brand codes, and the
 * text "undefined".
 */
package com.ralbevo.core.common;

public class Constants {
    public static final String SETTING_DEVICEID = "setting_deviceid";
    /**
     * 设备（平板）
     */
    public final static int DEVICE_PAD = 2;
    /**
     * 平台(安卓)
     */
    public final static int PLATFORM_ANDROID = 2;
    /**
     * brand
     */
    public final static int BRAND_TJR = 3;

    public final static String JS_UNDEFINED = "undefined";
}
