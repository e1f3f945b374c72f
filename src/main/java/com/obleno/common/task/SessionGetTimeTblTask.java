/*
 * Fetches the class timetable for a client, session type and time window and decodes it into a
 * list of SubscribeClassInfoData. setParams takes the same arguments and sends the same keys as
 * SessionGetPeriodTask; the two differ only in the endpoint and the reply shape.
 */
package com.obleno.common.task;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renronex.connect.HttpConnectTask;
import com.obleno.common.data.SubscribeClassInfoData;
import com.ralbevo.androidcore.bugreport.BugReportManager;
import com.ralbevo.androidcore.utils.TraceLog;

import java.lang.reflect.Type;
import java.util.List;

public class SessionGetTimeTblTask extends HttpConnectTask {
    private final String TAG = getClass().getSimpleName();

    public SessionGetTimeTblTask(Context context) {
        super(context);
        setUrl(setting.getApiHost() + "session/1/getTimeTbl");
    }

    /**
     * clientSn and token are passed through as given by the caller, while sessionType and both
     * bounds become decimal text.
     */
    public void setParams(String clientSn, int sessionType, long beginTime, long endTime, String token) {
        addParams("clientSn", clientSn);
        addParams("sessionType", String.valueOf(sessionType));
        addParams("beginTime", String.valueOf(beginTime));
        addParams("endTime", String.valueOf(endTime));
        addParams("brandId", setting.getBrandId());
        addParams("token", token);
        addParams("lang", setting.getLang());
    }

    @Override
    public Object dataHandler(Object string) {
        List<SubscribeClassInfoData> subscribeClassInfoDataList = null;
        // Returning here keeps the catch block, which calls string.toString() for the report, from
        // running on a null reply.
        if (string == null) {
            return null;
        }
        try {
            Gson gson = new Gson();
            // The TypeToken keeps the element type, so Gson produces SubscribeClassInfoData
            // objects. A JSON object in place of an array throws, and the method returns null
            // after the report.
            Type listType = new TypeToken<List<SubscribeClassInfoData>>() {
            }.getType();
            subscribeClassInfoDataList = gson.fromJson(string.toString(), listType);
        } catch (Exception e) {
            BugReportManager.getsInstance().reportIssue(url + this.paramsToGetString(), string.toString(), e);
            TraceLog.e(TAG, "Get attend list date parser error:" + e);
        }

        return subscribeClassInfoDataList;
    }
}
