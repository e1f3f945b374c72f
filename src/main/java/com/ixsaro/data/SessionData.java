package com.ixsaro.data;

import android.content.Context;

import com.dorvonex.utils.FileUtils;
import com.google.gson.Gson;
import com.ixsaro.LogsFile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 一次使用（sessionStart 到最后一个 sessionStop）的记录；每次变化都写入临时文件，未上传的下次启动时补传
 */
public class SessionData {

    private final String sessionId = UUID.randomUUID().toString();
    private double lat;
    private double lon;
    private String provider;
    private final List<Map<String, Object>> events = new ArrayList<>();

    private final transient FileUtils fileUtils;

    public SessionData(Context context) {
        fileUtils = new FileUtils(context);
        fileUtils.writeToFile(LogsFile.SESSIONID_TMP, sessionId);
        writeTmpFile();
    }

    public String getSessionId() {
        return sessionId;
    }

    public synchronized void updateLocation(double lat, double lon, String provider) {
        this.lat = lat;
        this.lon = lon;
        this.provider = provider;
        writeTmpFile();
    }

    public void addSessionStart(Object page) {
        addEvent("start", page, null, null, null);
    }

    public void addSessionEnd(Object page) {
        addEvent("end", page, null, null, null);
    }

    public void addCustomEvent(Object page, String eventName, String eventKey, Map<String, Object> eventValue) {
        addEvent("event", page, eventName, eventKey, eventValue);
    }

    public void addCustomEvent(Object page, String eventName, String eventKey) {
        addEvent("event", page, eventName, eventKey, null);
    }

    private synchronized void addEvent(String type, Object page, String name, String key, Map<String, Object> value) {
        Map<String, Object> event = new HashMap<>();
        event.put("type", type);
        event.put("page", page.getClass().getSimpleName());
        event.put("time", System.currentTimeMillis());
        if (name != null) {
            event.put("name", name);
            event.put("key", key);
        }
        if (value != null) {
            event.put("value", value);
        }
        events.add(event);
        writeTmpFile();
    }

    public synchronized String toJson() {
        return new Gson().toJson(this);
    }

    private void writeTmpFile() {
        fileUtils.writeToFile(LogsFile.EVENT_TMP, toJson());
    }
}
