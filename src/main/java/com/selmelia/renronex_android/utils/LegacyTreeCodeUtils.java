package com.selmelia.renronex_android.utils;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * 旧网页沿用的参数编码：Base64 连续编码三次
 */
public class LegacyTreeCodeUtils {

    private static final int TIMES = 3;

    public static String GetTree3Base64Encode(String text) {
        byte[] data = (text == null ? "" : text).getBytes(Charset.forName("UTF-8"));
        for (int i = 0; i < TIMES; i++) {
            data = Base64.encode(data, Base64.NO_WRAP);
        }
        return new String(data, Charset.forName("UTF-8"));
    }
}
