package com.selmelia.sessionroomlibrary.base;

import com.ralbevo.androidcore.utils.TraceLog;

public class LogUtil {

    public static void d(String tag, String msg) {
        TraceLog.d(tag, msg);
    }
}
