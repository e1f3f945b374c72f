package com.selmelia.pushserverlibrary.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.selmelia.pushserverlibrary.utils.SDKLog;

/**
 * 系統設定參數類別
 *
 */
public class SettingConstants {
    private SharedPreferences settings = null;
    /**
     * One editor for the object's lifetime; every save() only queues a change on it until saveData
     * commits.
     */
    private SharedPreferences.Editor spEditor = null;
    private final String SETTING = "SETTING";

    /**
     * @param context
     */
    public SettingConstants(Context context) {
        SDKLog.d("SettingConstants", "SettingConstants");
        settings = context.getSharedPreferences(SETTING, Context.MODE_PRIVATE);
        spEditor = settings.edit();
    }

    /**
     * @param context
     */
    public SettingConstants(Context context, String name) {
        SDKLog.d("SettingConstants", "SettingConstants");
        settings = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        spEditor = settings.edit();
    }

    /**
     * 讀取設定參數
     *
     * @param key key
     * @return
     */
    public String read(String key) {
        // Missing keys read as an empty string, not null.
        return settings.getString(key, "");
    }

    /**
     * 讀取設定參數
     *
     * @param key          key
     * @param defaultValue 預設值
     * @return
     */
    public String read(String key, String defaultValue) {
        return settings.getString(key, defaultValue);
    }

    /**
     * 儲存設定參數
     *
     * @param key   key
     * @param value value
     */
    public void save(String key, String value) {
        SDKLog.d("SettingConstants", "Save key: " + key);
        // A null value removes the key rather than storing null.
        spEditor.putString(key, value);
    }

    /**
     * 儲存設定參數
     *
     * @param key   key
     * @param value value
     */
    public void save(String key, long value) {
        SDKLog.d("SettingConstants", "Save key: " + key + "; value: " + value);
        spEditor.putLong(key, value);
    }

    /**
     * 讀取設定參數
     *
     * @param key          key
     * @param defaultValue 預設值
     */
    public int readInteger(String key, int defaultValue) {
        return settings.getInt(key, defaultValue);
    }

    /**
     * 儲存設定參數
     *
     * @param key   key
     * @param value value
     */
    public void save(String key, int value) {
        SDKLog.d("SettingConstants", "Save key: " + key + "; value: " + value);
        spEditor.putInt(key, value);
    }

    /**
     * 讀取設定參數
     *
     * @param key          key
     * @param defaultValue 預設值
     */
    public boolean readBoolean(String key, boolean defaultValue) {
        return settings.getBoolean(key, defaultValue);
    }

    /**
     * 讀取設定參數
     * @param key      key
     * @param defaultValue 預設值
     */
    public long readLong(String key, long defaultValue) {
        return settings.getLong(key, defaultValue);
    }

    /**
     * 儲存設定參數
     *
     * @param key   key
     * @param value value
     */
    public void save(String key, boolean value) {
        SDKLog.d("SettingConstants", "Save key: " + key + "; value: " + (value ? "true" : "false"));
        spEditor.putBoolean(key, value);
    }

    /**
     * 儲存設定參數資料
     *
     * @return
     */
    public boolean saveData() {
        // commit writes synchronously and returns false if the write failed. It stores every
        // change queued since the last commit.
        return spEditor.commit();
    }

}
