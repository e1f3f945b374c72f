package com.dorvonex.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 接口返回内容的缓存，以请求地址为 key
 */
public class CacheUtils {

    private static CacheUtils instance;

    private final SharedPreferences preferences;

    protected CacheUtils(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("cache", Context.MODE_PRIVATE);
    }

    public static synchronized CacheUtils getInstance(Context context) {
        if (instance == null) {
            instance = new CacheUtils(context);
        }
        return instance;
    }

    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void saveString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
