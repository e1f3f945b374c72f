/*
 * Requests viewing data for one video file of a session's material. It sends the video brand, the
 * session, material and file serials, and the identity fields, then parses the reply into
 * ViewVideoData.
 */
package com.obleno.common.task;

import android.content.Context;

import com.google.gson.Gson;
import com.selmelia.business.module.login.UserDataUtils;
import com.renronex.connect.HttpConnectTask;
import com.obleno.common.data.ViewVideoData;
import com.ralbevo.androidcore.bugreport.BugReportManager;
import com.ralbevo.androidcore.utils.TraceLog;

public class ViewVideoTask extends HttpConnectTask {
    private final String TAG = "GetEvaluationListTask";
    private ViewVideoData viewVideoData;

    public ViewVideoTask(Context context) {
        super(context);

        setUrl(setting.getApiHost() + "session/1/viewvideo");
    }

    public void setParams(String sessionSn, String materialSn, int fileSn, String videoBrand) {
        addParams("videoBrand", videoBrand);
        addParams("clientSn", UserDataUtils.Companion.getUrlEncodeChildClientSn());
        addParams("sessionSn", sessionSn);
        addParams("materialSn", materialSn);
        // fileSn is the only numeric input, and it is sent as its decimal string.
        addParams("fileSn", Integer.toString(fileSn));
        // setting.getUserInfo() must be non-null here, or setParams throws before brandId is
        // added.
        addParams("token", setting.getUserInfo().getToken());
        addParams("brandId", setting.getBrandId());
    }

    @Override
    public Object dataHandler(Object str) {

        try {
            Gson gson = new Gson();
            viewVideoData = gson.fromJson(str.toString(), ViewVideoData.class);

        } catch (Exception e) {

            // A parse failure is reported with the request URL and the raw body, and the task then
            // yields null.
            BugReportManager.getsInstance().reportIssue(url + paramsToGetString(), str.toString(), e);
            TraceLog.e(TAG, "View video parse error:" + e);
            viewVideoData = null;
        }
        return viewVideoData;
    }
}
