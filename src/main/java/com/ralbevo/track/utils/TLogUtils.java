/*
 * Wraps android.util.Log so that each level writes only when MLSFConstans.MODE_NETWORK_LOCAL_TEST
 * is true; otherwise every call does nothing.
 */
package com.ralbevo.track.utils;

import android.util.Log;

import com.ralbevo.track.common.MLSFConstans;

/**
 * 功能描述: TLogUtils
 */
public class TLogUtils {

    public static void w(String TAG, String msg) {
        // The flag is checked on each call, yet callers still build the message string even when
        // nothing is written.
        if (MLSFConstans.MODE_NETWORK_LOCAL_TEST) {
            Log.w(TAG, msg);
        }
    }


    public static void e(String TAG, String msg) {
        if (MLSFConstans.MODE_NETWORK_LOCAL_TEST) {
            Log.e(TAG, msg);
        }
    }

    public static void i(String TAG, String msg) {
        if (MLSFConstans.MODE_NETWORK_LOCAL_TEST) {
            Log.i(TAG, msg);
        }
    }

    public static void v(String TAG, String msg) {
        if (MLSFConstans.MODE_NETWORK_LOCAL_TEST) {
            Log.v(TAG, msg);
        }
    }

    public static void d(String TAG, String msg) {
        if (MLSFConstans.MODE_NETWORK_LOCAL_TEST) {
            Log.d(TAG, msg);
        }
    }
}
