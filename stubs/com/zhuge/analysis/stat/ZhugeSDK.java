/*
 * Stand-in for com.zhuge.analysis.stat.ZhugeSDK (Zhuge analytics SDK, not served).
 * A plain stand-in: tracked and identify events are queued in memory and flush() empties the queue;
 * nothing is sent to Zhuge's servers.
 */
package com.zhuge.analysis.stat;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ZhugeSDK {

    private static final ZhugeSDK instance = new ZhugeSDK();
    private final List<String> events = new ArrayList<>();

    public static ZhugeSDK getInstance() {
        return instance;
    }

    public void init(Context context) {
    }

    public synchronized void track(Context context, String eventName) {
        events.add(eventName);
    }

    public synchronized void track(Context context, String eventName, JSONObject properties) {
        events.add(eventName + " " + properties);
    }

    public synchronized void identify(Context context, String userId, JSONObject properties) {
        events.add("identify " + userId + " " + properties);
    }

    public synchronized void flush(Context context) {
        events.clear();
    }
}
