package com.ixsaro.task;

import android.content.Context;

import com.dorvonex.connect.BaseConnectTask;
import com.ixsaro.TrackSetting;
import com.ixsaro.data.MsgLogsData;

/**
 * 上传日志
 */
public class LogMessageTask extends BaseConnectTask {

    private final TrackSetting trackSetting;

    public LogMessageTask(Context context) {
        super(context);
        trackSetting = TrackSetting.getInstance(context);
        setMethod(METHOD_POST);
        setContentType(ContentType_JSONN);
    }

    public void setMsgLogsData(String sessionId, MsgLogsData msgLogsData) {
        setTmpMsgLogsData(sessionId, msgLogsData.toJson());
    }

    public void setTmpMsgLogsData(String sessionId, String msgJson) {
        setUrl(trackSetting.getApiHost() + "message/1/logMessage");
        addParams("deviceId", trackSetting.getDeviceId());
        addParams("brand", trackSetting.getBrand());
        addParams("sessionId", sessionId);
        addParams("data", msgJson);
    }

    @Override
    public Object dataHandler(Object result) {
        return result;
    }
}
