/*
 * Asks the server for the time and parses the reply into one TimeData object. Only the token is
 * sent.
 */
package com.obleno.common.task;

import android.content.Context;

import com.google.gson.Gson;
import com.renronex.connect.HttpConnectTask;
import com.obleno.common.TutorSetting;
import com.obleno.common.data.TimeData;
import com.ralbevo.androidcore.utils.TraceLog;

public class GetTimeTask extends HttpConnectTask {
    
    private final String TAG = getClass().getSimpleName();
    
    /**
     * Hides the inherited setting. It is assigned in the constructor before setUrl reads
     * getApiHost.
     */
    TutorSetting setting;
    
    private TimeData timeData;

    public GetTimeTask(Context context) {
        super(context);
        setting = TutorSetting.getInstance(context);
        setUrl(setting.getApiHost() + "session/1/getTime");
    }
    
    public void setParams() {
        addParams("token", setting.getUserInfo().getToken());
    }

    @Override
    public Object dataHandler(Object obj) {
        // 数据转型
        try {
            if (obj != null) {
                Gson gson = new Gson();
                timeData = gson.fromJson(obj.toString(), TimeData.class);
            } else {
                // A null response returns null without parsing, and the field keeps any earlier
                // value.
                return null;
            }
        } catch (Exception e) {
            TraceLog.e(TAG, "Get time parser error:" + e);
            return null;
        }
        return timeData;
    }
}
