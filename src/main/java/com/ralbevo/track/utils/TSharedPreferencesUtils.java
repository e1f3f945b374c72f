/*
 * A process-wide key-value store that keeps its data in one private SharedPreferences file and
 * also holds an in-memory map cache. The static setData and getData create the single instance on
 * first use from the given context. They then hand off to synchronized instance methods, which
 * pick the typed preference call from the runtime class of the value or the default. getJsonList,
 * setJsonList and delJsonList keep lists of BaseData subclasses as one JSON string, under a key
 * made from the class name plus an optional tag.
 */
package com.ralbevo.track.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.ralbevo.track.flat.data.event.data.BaseData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 功能描述: TSharedPreferencesUtils
 */
public class TSharedPreferencesUtils {

    public static final String TAG = "TSharedPreferencesUtils";

    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEdit;

    /**
     * Holds every value written or read, so repeat reads skip the preference file; remove clears
     * both the cache and the file.
     */
    private Map<String, Object> cache = new HashMap<String, Object>();
    private static TSharedPreferencesUtils mAppStoreSetting;
    private static final Object object = new Object();

    private TSharedPreferencesUtils(Context context) {
        initSetting(context);
    }

    /***
     * @功能:初始化属性
     */
    private void initSetting(Context context) {
        // The file name is the TAG constant, so every key shares one file.
        mSharedPreferences = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
        mEdit = mSharedPreferences.edit();
    }

    /***
     * 单例
     *
     * @param context
     * @return
     */
    public static TSharedPreferencesUtils getInstance(Context context) {
        // Only the first call's context is used to open the file; contexts passed later are
        // ignored.
        synchronized (object) {
            if (mAppStoreSetting == null) {
                mAppStoreSetting = new TSharedPreferencesUtils(context);
            }
            return mAppStoreSetting;
        }
    }

    /***
     * 获取数据
     *
     * @param key     关键字
     * @param defData 如果没有值，返回默认值
     * @return
     */
    @SuppressWarnings("unchecked")
    public synchronized Object getData(String key, Object defData) {
        if (key == null) {
            return defData;
        }
        Object data = cache.get(key);
        // A cached empty string counts as a miss and falls through to the preference file, as does
        // a key not yet cached.
        if (data != null && (!(data instanceof String) || !TextUtils.isEmpty(data.toString()))) {
            defData = data;
        } else {
            // The type of defData selects the getter, so a value must be read with a default of
            // the same type it was written with. A default of any other type leaves data null and
            // returns the default.
            if (defData instanceof Integer) {
                data = mSharedPreferences.getInt(key, (Integer) defData);
            } else if (defData instanceof String) {
                data = mSharedPreferences.getString(key, String.valueOf(defData));
            } else if (defData instanceof Long) {
                data = mSharedPreferences.getLong(key, (Long) defData);
            } else if (defData instanceof Float) {
                data = mSharedPreferences.getFloat(key, (Float) defData);
            } else if (defData instanceof Boolean) {
                data = mSharedPreferences.getBoolean(key, (Boolean) defData);
            }
            if (data != null) {
                cache.put(key, data);
                defData = data;
            }
        }
        return defData;
    }


    /***
     * 存值
     *
     * @param key
     * @param value
     */
    public synchronized void setData(String key, Object value) {

        // A null key or value is silently ignored.
        if (value == null || key == null) {

        } else {
            if (value instanceof Integer) {
                mEdit.putInt(key, (Integer) value);

            } else if (value instanceof String) {
                mEdit.putString(key, String.valueOf(value));

            } else if (value instanceof Long) {
                mEdit.putLong(key, (Long) value);

            } else if (value instanceof Float) {
                mEdit.putFloat(key, (Float) value);

            } else if (value instanceof Boolean) {
                mEdit.putBoolean(key, (Boolean) value);
            }
            // A value of an unsupported type is still cached but not written to the file, so it
            // lasts only until the process ends.
            cache.put(key, value);
            // commit writes to disk on the calling thread before returning.
            mEdit.commit();
        }
    }

    /***
     * 移除key
     *
     * @param key
     */
    public void remove(String key) {
        // Uses a fresh editor and commits at once, apart from mEdit, and is not synchronized like
        // the other accessors.
        mSharedPreferences.edit().remove(key).commit();
        cache.remove(key);
    }


    /***
     * 存值
     *
     * @功能:
     */
    public static void setData(Context context, String KEY, Object value) {
        getInstance(context).setData(KEY, value);
    }

    /***
     * 取值
     *
     * @功能:
     */
    public static <T> T getData(Context context, String KEY, T defData) {
        // The unchecked cast returns whatever was stored; if its type differs from T, the failure
        // shows up where the caller uses the value.
        return (T) getInstance(context).getData(KEY, defData);
    }

    public static <T extends BaseData> ArrayList<T> getJsonList(Context context, Class<T> entry, String customTag) {
        ArrayList<T> list = new ArrayList<>();

        // The key is the class's full name with the tag appended; for example, tag "Main" gives
        // the name followed by "Main", and an empty tag uses the name alone.
        String json = getData(context, entry.getName() + (TextUtils.isEmpty(customTag) ? "" : customTag), "");

        // Any exception while parsing stops reading and returns the elements collected so far,
        // often an empty list.
        try {
            Gson gson = new Gson();
            JsonParser jsonParser = new JsonParser();
            JsonArray jsonArray = jsonParser.parse(json).getAsJsonArray();
            for (JsonElement jsonElement : jsonArray) {
                list.add(gson.fromJson(jsonElement, entry));
            }
        } catch (Exception ignored) {
        }

        return list;
    }

    public static <T extends BaseData> void setJsonList(Context context, ArrayList<T> entry, String customTag) {
        if (entry == null && entry.size() == 0) {
            setData(context, entry.getClass().getName() + (TextUtils.isEmpty(customTag) ? "" : customTag), "");
        } else {
            try {
                Gson gson = new Gson();
                String json = gson.toJson(entry);
                // The key comes from the first element's runtime class, so a list of mixed
                // subclasses is stored under the first element's name.
                setData(context, entry.get(0).getClass().getName() + (TextUtils.isEmpty(customTag) ? "" : customTag), json);
            } catch (Exception ignored) {
            }
        }
    }

    public static <T extends BaseData> void delJsonList(Context context, Class<T> entry, String customTag) {
        if (entry != null) {
            // Clears a list by storing an empty string under its key rather than removing the key.
            setData(context, entry.getName() + (TextUtils.isEmpty(customTag) ? "" : customTag), "");
        }
    }
}
