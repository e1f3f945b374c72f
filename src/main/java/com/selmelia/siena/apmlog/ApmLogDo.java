/*
 * Buffers performance log entries as JSON objects and uploads them in batches through one shared
 * instance. Both sendLog overloads drop entries whose level is below logLevel, append the rest to
 * logList, and flush when the batch has grown too large or enough time has passed; forceSend
 * flushes on demand. Flushing serializes the whole list into one query string, clears the list and
 * issues an HTTP GET whose result is only logged. All entry points are synchronized, so logList
 * and lastSendTime change under the instance lock.
 */
package com.selmelia.siena.apmlog;

import android.text.TextUtils;
import android.util.Log;

import com.selmelia.siena.SienaConfig;
import com.selmelia.siena.util.okhttp.GenericsCallback;
import com.selmelia.siena.util.okhttp.JsonGenericsSerializator;
import com.selmelia.siena.util.okhttp.OkhttpUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * APMLog uploading processor
 */

public class ApmLogDo {

    /**
     * Upload identifier; stays empty until init prefixes the caller's instance id with a fixed
     * platform tag.
     */
    private String id = "";
    /**
     * Entries with a level below this threshold are discarded, so with the default 2 a level-1
     * entry is never queued.
     */
    private int logLevel = 2;
    private List<JSONObject> logList = new ArrayList<>();
    /**
     * Zero until init runs, so a sendLog before init flushes at once because any current time
     * exceeds zero by more than SEND_INTERVAL.
     */
    private long lastSendTime;

    private static ApmLogDo instance;
    public static synchronized ApmLogDo getInstance() {
        if (instance == null) {
            instance = new ApmLogDo();
        }
        return instance;
    }

    private ApmLogDo() {
    }

    public void init(String instanceId) {
        this.id = "Android_1.2.36_" + instanceId;
        lastSendTime = System.currentTimeMillis();
    }

    public void setLogLevel(int _logLevel) {
        logLevel = _logLevel;
    }

    /**
     * Limit on the length of logList's JSON text; SEND_INTERVAL is 10 seconds in milliseconds.
     */
    private static final int SENDDADE_MAX_LENGTH = 10000;
    private static final int SEND_INTERVAL = 10*1000;
    public synchronized void sendLog(int level, int type, JSONObject info, String subInfo) {
        if (level < logLevel)
            return;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", type);
            jsonObject.put("time", System.currentTimeMillis());
            jsonObject.put("info", info);
            if(!TextUtils.isEmpty(subInfo)){
                jsonObject.put("subInfo", subInfo);
            }

            logList.add(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        long timeNow = System.currentTimeMillis();
        // The length check serializes the whole list on each call; one oversized entry alone can
        // trigger a flush.
        if(timeNow - lastSendTime > SEND_INTERVAL || logList.toString().length() > SENDDADE_MAX_LENGTH) {
            send();
            lastSendTime = timeNow;
        }
    }

    public synchronized void sendLog(int level, int type, String infoKey, String infoValue, String subInfo) {
        if (level < logLevel)
            return;
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject info = new JSONObject();
            info.put(infoKey, infoValue);

            jsonObject.put("type", type);
            jsonObject.put("time", System.currentTimeMillis());
            jsonObject.put("info", info);
            if(!TextUtils.isEmpty(subInfo)){
                jsonObject.put("subInfo", subInfo);
            }
            logList.add(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        long timeNow = System.currentTimeMillis();
        // Unlike the JSONObject overload, this one also flushes once more than 10 entries are
        // queued, e.g. on the 11th.
        if(timeNow - lastSendTime > SEND_INTERVAL || logList.size() > 10 || logList.toString().length() > SENDDADE_MAX_LENGTH) {
            send();
            lastSendTime = timeNow;
        }
    }

    public synchronized void forceSend() {
        if(logList.size() > 0) {
            send();
            lastSendTime = System.currentTimeMillis();
        }
    }

    /**
     * Called only from the synchronized methods above, so the snapshot and clear below happen
     * under the lock and no entry is lost between them.
     */
    private void send()
    {
        String sendLog = logList.toString();

        // Entries are dropped before the request completes; a failed upload is logged but never
        // requeued.
        logList.clear();

        String url = SienaConfig.APM_SERVICE_URI;
        try {
            String id = URLEncoder.encode(this.id, "UTF-8");
            // The JSON array text must be URL-encoded because it is placed straight into the query
            // string after the configured base URI.
            String info = URLEncoder.encode(sendLog, "UTF-8");

            url = url + "id=" + id;
            url = url + "&info=" + info;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        OkhttpUtils.get()
                .url(url)
                .id(106)
                .build().execute(new GenericsCallback<String>(new JsonGenericsSerializator())
        {
            @Override
            public void onError(Call call, Exception e, int id)
            {
                Log.d("ApmLogDo", "send error");
            }

            @Override
            public void onResponse(String response, int id)
            {
                Log.d("ApmLogDo", "send succeed");
            }
        });
    }
}
