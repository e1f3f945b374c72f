package com.renronex.utils.SharedPreferenceUtil;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 设定值的存取（SharedPreferences），按默认值的类型读取
 */
public class SettingDao {

    private static SettingDao instance;

    private final SharedPreferences preferences;

    private SettingDao(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("setting", Context.MODE_PRIVATE);
    }

    public static synchronized SettingDao getInstance(Context context) {
        if (instance == null) {
            instance = new SettingDao(context);
        }
        return instance;
    }

    public Object getData(String key, Object defData) {
        if (defData instanceof Integer) {
            return preferences.getInt(key, (Integer) defData);
        } else if (defData instanceof Long) {
            return preferences.getLong(key, (Long) defData);
        } else if (defData instanceof Float) {
            return preferences.getFloat(key, (Float) defData);
        } else if (defData instanceof Boolean) {
            return preferences.getBoolean(key, (Boolean) defData);
        }
        return preferences.getString(key, defData == null ? null : String.valueOf(defData));
    }

    public void setData(String key, Object value) {
        SharedPreferences.Editor editor = preferences.edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, value == null ? null : String.valueOf(value));
        }
        editor.apply();
    }
}
