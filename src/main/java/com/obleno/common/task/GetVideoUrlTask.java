package com.obleno.common.task;

import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selmelia.business.module.login.UserDataUtils;
import com.renronex.connect.HttpConnectTask;
import com.ralbevo.androidcore.bugreport.BugReportManager;
import com.ralbevo.androidcore.utils.TraceLog;

/**
 * 上課影片 API
 */

public class GetVideoUrlTask extends HttpConnectTask {
    private final String TAG = "GetVideoUrlTask";

    public GetVideoUrlTask(Context context) {
        super(context);
        setUrl(setting.getApiHost() + "aftersession/2/getVideoUrl");
    }

    public void setParams(String sessionSn, int videoSource) {
        addParams("clientSn", UserDataUtils.Companion.getUrlEncodeChildClientSn());
        addParams("sessionSn", sessionSn);
        addParams("brandId", setting.getBrandId());
        addParams("token", UserDataUtils.Companion.getToken()); // <- "" when signed out (a free class, the trial)
        addParams("lang", setting.getLang());
        addParams("videoSource", String.valueOf(videoSource));
    }

    @Override
    public Object dataHandler(Object string) {
        JsonObject jsonObject = null;
        try {
            JsonParser parser = new JsonParser();
            JsonObject rootJsonObj = parser.parse(string.toString()).getAsJsonObject();
            if(rootJsonObj != null && rootJsonObj.getAsJsonObject() != null) {
                jsonObject = rootJsonObj.getAsJsonObject();
            }
        } catch (Exception e) {
            TraceLog.e(TAG, "Get video url parse error:" + e);
            BugReportManager.getsInstance().reportIssue(url + this.paramsToGetString(), string.toString(), e);
        }
        return jsonObject;
    }
}
