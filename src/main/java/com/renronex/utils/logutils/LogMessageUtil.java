/*
 * Gathers log parameters as key/value pairs in a per-instance map, kept alongside the given
 * context.
 */
package com.renronex.utils.logutils;

import android.content.Context;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * 日志信息工具类
 */


public class LogMessageUtil {

    private Context context;

    private Map<String, Object> sendDataMap;

    public LogMessageUtil(Context context) {
        this.context = context;
        // A WeakHashMap holds keys weakly, so an entry can vanish once nothing else refers to its
        // key; string literal keys such as the LogMessageKey constants stay referenced.
        sendDataMap = new WeakHashMap<>();
    }

    /**
     * 将键值对 放入map中
     */
    public void putParams(String key, Object value) {
        // A repeated key replaces the earlier value.
        sendDataMap.put(key, value);
    }

    /**
     * 获取log信息数据集
     */
    private Map<String, Object> getLogMap() {
        return sendDataMap;
    }

    /**
     * 发送log数据（当前为空实现）
     *
     * @param requster   发起log的类名
     * @param actionName 记录用户行为的key
     */
    public void sendLog(Object requster, String actionName) {
    }
}
