package com.evvanix.siena.log_upload.utils;

public class TimeUtils {

    /**
     * 当前时间，毫秒
     */
    public static String getCurrentTime() {
        return String.valueOf(System.currentTimeMillis());
    }
}
