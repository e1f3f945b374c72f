package com.ralbevo.androidcore.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * androidcore 的 SharedPreferences，对象以 json 保存
 */
public class SharedPreferencesHelper {

    private static final String PREFERENCES_NAME = "androidcore_preferences";

    private static SharedPreferences sPreferences;
    private static final Gson sGson = new Gson();

    public static void init(Context context) {
        sPreferences = context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static SharedPreferences getSharedPreferences() {
        return sPreferences;
    }

    public static SharedPreferences.Editor getSharedPreferencesEdit() {
        return sPreferences.edit();
    }

    public static void saveObject(String key, Object object) {
        getSharedPreferencesEdit().putString(key, sGson.toJson(object)).apply();
    }

    public static <T> T getObject(String key, Class<T> clazz) {
        String json = sPreferences.getString(key, null);
        if (json == null) {
            return null;
        }
        try {
            return sGson.fromJson(json, clazz);
        } catch (JsonSyntaxException e) {
            TraceLog.e(key, e);
            return null;
        }
    }
}
