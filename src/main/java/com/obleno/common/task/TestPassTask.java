/*
 * Reports a passed environment test with the measured headset and microphone volumes, the app
 * version and the identity fields. The reply is parsed into TestPassData, which dataHandler stores
 * and returns.
 */
package com.obleno.common.task;

import android.content.Context;

import com.google.gson.Gson;
import com.renronex.connect.HttpConnectTask;
import com.obleno.common.data.TestPassData;
import com.ralbevo.androidcore.bugreport.BugReportManager;
import com.ralbevo.androidcore.utils.TraceLog;

/**
 * 環境測試通過Task
 */
public class TestPassTask extends HttpConnectTask {
    private final String TAG = "TestPassTask";

    private TestPassData testPassData;

    public TestPassTask(Context context) {
        super(context);
        setUrl(setting.getApiHost() + "envTest/1/testPass");

    }

    public void setParams(int headsetVol, int micVol, String appVersion) {
        addParams("clientSn", setting.getUserInfo().getClientSn());
        addParams("brandId", setting.getBrandId());
        // Volumes are sent as decimal strings exactly as passed, with no range check in this
        // method.
        addParams("headsetVol", Integer.toString(headsetVol));
        addParams("micVol", Integer.toString(micVol));
        addParams("os", "Android");
        addParams("mobileVersion", appVersion);
        addParams("token", setting.getUserInfo().getToken());
    }

    @Override
    public Object dataHandler(Object str) {

        try {
            Gson gson = new Gson();
            testPassData = gson.fromJson(str.toString(), TestPassData.class);
        } catch (Exception e) {
            TraceLog.e(TAG, "Test pass parser error:" + e);
            // On a parse failure, the request URL with its query string and the raw body are
            // reported before null is returned.
            BugReportManager.getsInstance().reportIssue(url + paramsToGetString(), str.toString(), e);
            testPassData = null;
        }

        return testPassData;
    }
}
