package com.renronex.utils;

import android.content.Context;

import com.ralbevo.core.common.download.util.MD5;

/**
 * 缓存，同 com.dorvonex.utils.CacheUtils；缓存文件名用 MD5
 */
public class CacheUtils extends com.dorvonex.utils.CacheUtils {

    private static CacheUtils instance;

    private CacheUtils(Context context) {
        super(context);
    }

    public static synchronized CacheUtils getInstance(Context context) {
        if (instance == null) {
            instance = new CacheUtils(context);
        }
        return instance;
    }

    public static String getMD5Str(String str) {
        return MD5.getMD5(str);
    }
}
