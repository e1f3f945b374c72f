/*
 * Fetches a client's sessions between beginTime and endTime as a List of SessionInfoData, then
 * passes the list to RalbevoUtils.set30m1v1SessionInfo before returning it. The longer setParams
 * overload adds isDesc and num parameters on top of the basic ones.
 */
package com.obleno.common.task;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renronex.connect.HttpConnectTask;
import com.renronex.utils.SDKLog;
import com.renronex.utils.RalbevoUtils;
import com.obleno.common.data.SessionInfoData;

import java.util.List;

public class SessionGetPlanTask extends HttpConnectTask {

    private final String TAG = "SessionGetPlanTask";

    public SessionGetPlanTask(Context context) {
        super(context);
        setUrl(setting.getApiHost() + "session/1/getplan");
    }

    public void setParams(String clientSn, long beginTime, long endTime, String token) {

        addParams("clientSn", clientSn);
        addParams("beginTime", String.valueOf(beginTime));
        addParams("endTime", String.valueOf(endTime));
        addParams("brandId", setting.getBrandId());
        addParams("token", token);

    }

    /**
     * @param clientSn
     * @param beginTime
     * @param endTime
     * @param token
     * @param isDesc
     * @param inquire
     */
    public void setParams(String clientSn, long beginTime, long endTime, String token,
                          int isDesc, int inquire) {

        // The basic overload runs first, so clientSn, both times, brandId and token are included
        // here too.
        setParams(clientSn, beginTime, endTime, token);
        addParams("isDesc", String.valueOf(isDesc));
        // The inquire argument is sent under the name "num".
        addParams("num", String.valueOf(inquire));
    }

    @Override
    public Object dataHandler(Object jsonResponse) {
        List<SessionInfoData> dataList = null;
        if (jsonResponse != null) {
            try {
                Gson gson = new Gson();
                // The TypeToken keeps the element type, so Gson builds SessionInfoData objects
                // rather than generic maps.
                dataList = gson.fromJson(jsonResponse.toString(),
                        new TypeToken<List<SessionInfoData>>() {
                        }.getType());

                // An exception from this call also discards the parsed list, so the task returns
                // null.
                RalbevoUtils.set30m1v1SessionInfo(dataList);

            } catch (Exception e) {
                SDKLog.e(TAG, "Get attend list date parser error:" + e);
                dataList = null;
            }
        }
        return dataList;
    }
}
