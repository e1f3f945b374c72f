/*
 * Requests the timeline of sessions between two times for one session type and parses it into a
 * list of TimeLineData. It declares its own TutorSetting field, filled in the constructor. setUrl
 * and setParams read that field, including the client serial from its stored user info.
 */
package com.obleno.common.task;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renronex.connect.HttpConnectTask;
import com.obleno.common.TutorSetting;
import com.obleno.common.data.TimeLineData;
import com.ralbevo.androidcore.utils.TraceLog;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONArray;

public class GetTimeLineTask extends HttpConnectTask {
    
    private final String TAG = getClass().getSimpleName();
    /**
     * This field hides the inherited setting of the same name, so every read in this class goes to
     * the instance assigned in the constructor.
     */
    TutorSetting setting;

    public GetTimeLineTask(Context context) {
        super(context);
        // Must be assigned before setUrl below reads getApiHost, or the field would still be null
        // there.
        setting = TutorSetting.getInstance(context);
        setUrl(setting.getApiHost() + "beforesession/1/getTimeline");
    }

    public void setParams(long beginTime, long endTime, int sessionType) {
        // The single session type is wrapped in a JSON array and then URL-encoded: 3 gives "[3]"
        // and then "%5B3%5D".
        JSONArray sessionTypeArray = new JSONArray();
        sessionTypeArray.put(sessionType);
        String sessionTypeFormat = sessionTypeArray.toString();
        try {
            addParams("brandId", setting.getBrandId());
            addParams("token", setting.getUserInfo().getToken());
            addParams("clientSn", setting.getUserInfo().getClientSn());
            addParams("beginTime", String.valueOf(beginTime));
            addParams("endTime", String.valueOf(endTime));
            // Encoding is the last call in the try. If it threw, the earlier params would already
            // be added and only sessionTypeArray would be missing.
            addParams("sessionTypeArray", URLEncoder.encode(sessionTypeFormat, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Object dataHandler(Object obj) {
        // 数据转型
        List<TimeLineData> list = null;
        try {
            if (obj != null) {
                Gson gson = new Gson();
                Type type = new TypeToken<List<TimeLineData>>() {
                }.getType();
                list = gson.fromJson(obj.toString(), type);
            }
        } catch (Exception e) {
            // The error is only logged, so list stays null and that is what the caller receives.
            TraceLog.e(TAG, "Get time line parser error:" + e);
        }
        return list;
    }

}
