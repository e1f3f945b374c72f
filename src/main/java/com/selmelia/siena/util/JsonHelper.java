/*
 * Lazily creates a singleton that wraps one shared Gson built with HTML escaping turned off.
 * toJson and fromJson print any conversion error and return null instead of throwing. The Gson is
 * created in getInstance, which callers must go through to reach either method.
 */
package com.selmelia.siena.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * 转换Json对象字符串帮助类
 * JsonHelper.getInstance().toJson(object) 方法转换对象为字符串
 * JsonHelper.getInstance().fromJson(json, object.getClass()) 转换字符串为Json对象
 */
public class JsonHelper {
    private static JsonHelper jsonHelper = null;
    private static Gson gson = null;

    private JsonHelper() {
    }

    public static JsonHelper getInstance() {
        if (jsonHelper == null) {
            jsonHelper = new JsonHelper();
        }
        if (gson == null) {
            // With HTML escaping disabled, characters such as < and & are written literally
            // instead of as Unicode escapes.
            gson = new GsonBuilder().disableHtmlEscaping().create();
        }
        return jsonHelper;
    }

    public String toJson(Object object) {
        String json = null;
        try {
            json = gson.toJson(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null if serialization threw.
        return json;
    }

    public <T> T fromJson(String json, Class<T> cls) {
        T object = null;
        try {
            object = gson.fromJson(json, cls);
        } catch (Exception e){
            e.printStackTrace();
        }
        // Null when json is malformed or does not fit cls, so callers must check for null.
        return object;
    }

}
