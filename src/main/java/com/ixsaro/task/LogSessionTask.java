package com.ixsaro.task;

import android.content.Context;

import com.dorvonex.connect.BaseConnectTask;
import com.ixsaro.TrackSetting;
import com.ixsaro.data.SessionData;

/**
 * 上传一次使用的记录
 */
public class LogSessionTask extends BaseConnectTask {

    private final TrackSetting trackSetting;

    public LogSessionTask(Context context) {
        super(context);
        trackSetting = TrackSetting.getInstance(context);
        setMethod(METHOD_POST);
        setContentType(ContentType_JSONN);
    }

    public void setSessionData(SessionData sessionData) {
        setTmpSessionData(sessionData.getSessionId(), sessionData.toJson());
    }

    public void setTmpSessionData(String sessionId, String sessionJson) {
        setUrl(trackSetting.getApiHost() + "session/1/logSession");
        addParams("deviceId", trackSetting.getDeviceId());
        addParams("brand", trackSetting.getBrand());
        addParams("uiStyle", trackSetting.getUiStyle());
        addParams("sessionId", sessionId);
        addParams("data", sessionJson);
    }

    @Override
    public Object dataHandler(Object result) {
        return result;
    }
}
