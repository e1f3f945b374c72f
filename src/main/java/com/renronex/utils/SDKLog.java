/*
 * Wraps android.util.Log so that debug, error, info, warning and verbose messages are written only
 * while the static SDKLog flag is true. The flag starts false, so nothing is logged until a caller
 * sets it.
 */
package com.renronex.utils;

import android.util.Log;

public class SDKLog {
    public static boolean SDKLog = false;
    public static void d(String tag, String msg) {
        if(SDKLog == false) {
            return;
        }
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        if(SDKLog == false) {
            return;
        }
        Log.e(tag, msg);
    }

    public static void i(String tag, String msg) {
        if(SDKLog == false) {
            return;
        }
        Log.i(tag, msg);
    }
    public static void w(String tag, String msg) {
        if(SDKLog == false) {
            return;
        }
        Log.w(tag, msg);
    }
    public static void v(String tag, String msg) {
        if(SDKLog == false) {
            return;
        }
        Log.v(tag, msg);
    }
}
