/*
 * Looks up details for a video by file name and parses the JSON reply into VideoDetailData. No
 * token is sent, and setParams also works when no user info is present.
 */
package com.obleno.common.task;

import android.content.Context;

import com.google.gson.Gson;
import com.selmelia.business.module.login.UserDataUtils;
import com.selmelia.business.module.startup.StartUtils;
import com.renronex.connect.HttpConnectTask;
import com.obleno.common.data.VideoDetailData;
import com.ralbevo.androidcore.bugreport.BugReportManager;
import com.ralbevo.androidcore.utils.TraceLog;

/**
 * 任務說明：查詢影片訊息
 */
public class VideoGetDetailTask extends HttpConnectTask {
    private final String TAG = "VideoGetDetailTask";

    private VideoDetailData videoDetialData;

    public VideoGetDetailTask(Context context) {
        super(context);
        setUrl(setting.getApiHost() + "freesession/1/getDetail");
    }

    public void setParams(String fileName) {
        addParams("fileName", fileName);

        // Without user info the clientSn field is still sent, as an empty string, so the request
        // keeps the same set of keys.
        if (setting.getUserInfo() != null)
            addParams("clientSn", UserDataUtils.Companion.getUrlEncodeChildClientSn());
        else {
            addParams("clientSn", "");
        }
        addParams("brandId", setting.getBrandId());
        addParams("deviceId", StartUtils.Companion.getDeviceId());
        addParams("lang", setting.getLang());
    }

    @Override
    public Object dataHandler(Object str) {
        try {
            Gson gson = new Gson();
            // The result is also kept in videoDetialData and is overwritten on each reply.
            videoDetialData = gson.fromJson(str.toString(), VideoDetailData.class);
        } catch (Exception e) {
            BugReportManager.getsInstance().reportIssue(url + paramsToGetString(), str.toString(), e);
            // On a parse failure the raw body is logged and reported along with the request, and
            // then null is returned.
            TraceLog.e(TAG, "string:" + str.toString());
            TraceLog.e(TAG, "View video parse error:" + e);
            videoDetialData = null;
        }
        return videoDetialData;
    }

}
