/*
 * Collects host constants for the console and log services in production and staging forms, each
 * group with a lookup key string whose value equals its own name.
 */
package com.selmelia.sessionroomlibrary.base;

public class ConnectionUtils {
    public static final String KEY_CONSOLE_HOST = "KEY_CONSOLE_HOST";
    public static final String CONSOLE_HOST = "203.0.113.10";
    public static final String STAGE_CONSOLE_HOST = "203.0.113.11";

    public static final String KEY_LOG_HOST = "KEY_LOG_HOST";
    public static final String TW_LOG_HOST = "twapi.classroom.example";
    public static final String CN_LOG_HOST = "cnapi.classroom.example";
    /**
     * Both staging log hosts hold one value, so the region makes no difference on staging.
     */
    public static final String STAGE_TW_LOG_HOST = "qa.classroom.example";
    public static final String STAGE_CN_LOG_HOST = "qa.classroom.example";

    public static final String KEY_MOBAPI_HOST = "KEY_MOBAPI_HOST";
    public static final String KEY_PLAYBACK_WEB_HOST = "KEY_PLAYBACK_WEB_HOST";
    public static final String KEY_MATERIAL_HOST = "KEY_MATERIAL_HOST";
}
