package com.obleno.common.task;

import android.content.Context;

import com.google.gson.Gson;
import com.renronex.connect.HttpConnectTask;
import com.obleno.common.data.SubscribeClassPeriodData;
import com.ralbevo.androidcore.utils.TraceLog;

public class SessionGetPeriodTask extends HttpConnectTask {
    private final String TAG = getClass().getSimpleName();

    public SessionGetPeriodTask(Context context) {
        super(context);
        // The endpoint is fixed here, and setParams sends the same keys as SessionGetTimeTblTask.
        setUrl(setting.getApiHost() + "beforesession/1/getTimetableforPeakHour");
    }

    /**
     * The client serial and token are supplied by the caller rather than read from stored login
     * data. The numbers are sent as decimal text, and the window bounds go through unchanged.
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
        SubscribeClassPeriodData subscribeClassPeriodData = null;
        // A null reply returns at once. A parse error is only logged, not reported, and also
        // yields null.
        if (string == null) {
            return null;
        }
        try {
            Gson gson = new Gson();
            subscribeClassPeriodData = gson.fromJson(string.toString(), SubscribeClassPeriodData.class);
        } catch (Exception e) {
            TraceLog.e(TAG, "Get attend list date parser error:" + e);
        }

        return subscribeClassPeriodData;
    }
}
