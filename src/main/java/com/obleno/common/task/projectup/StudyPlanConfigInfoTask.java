/*
 * Posts a StudyPlanConfigPost as UTF-8 JSON and parses a JSON reply into StudyPlanConfigData. The
 * task is built with only a context, so the post must be handed over through setParams before
 * httpPost runs, or the body becomes the JSON literal null. dataHandler returns the parsed object.
 * On a parse failure it reports the request URL and raw reply, logs them, and returns null.
 */
package com.obleno.common.task.projectup;

import android.content.Context;

import com.google.gson.Gson;
import com.renronex.connect.HttpConnectTask;
import com.obleno.common.data.projectup.StudyPlanConfigData;
import com.obleno.common.data.projectup.StudyPlanConfigPost;
import com.ralbevo.androidcore.apisdk.net.retrofit.HostManager;
import com.ralbevo.androidcore.bugreport.BugReportManager;
import com.ralbevo.androidcore.utils.TraceLog;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 学习规划配置
 */
public class StudyPlanConfigInfoTask extends HttpConnectTask {
    private StudyPlanConfigPost studyPlanConfigPost;

    public StudyPlanConfigInfoTask(Context ctx) {
        super(ctx);
        setUrl(HostManager.getInstance().getHostApiHost(2) + "OxfordLesson/StudyPlan/StudyPlanConfigInfo");
        setMethod(2);
    }

    /**
     * Only the reference is stored, and the post is serialized later, so changes made to it before
     * httpPost still reach the request.
     */
    public void setParams(StudyPlanConfigPost studyPlanConfigPost) {
        this.studyPlanConfigPost = studyPlanConfigPost;
    }

    @Override
    protected void httpPost() throws IOException {
        URL theURL = new URL(url);
        TraceLog.i(this.getClass().getSimpleName() + ": httpPost:" + url + paramsToGetString());
        urlConn = (HttpURLConnection) theURL.openConnection();

        defaultHttpSetting();

        urlConn.setRequestMethod("POST");
        urlConn.setDoOutput(true);
        urlConn.setUseCaches(false);
        urlConn.setRequestProperty("Content-Type",
                "application/json; charset=UTF-8");
        // addRequestProperty appends a header instead of replacing one, so a version value already
        // set on this connection would be sent alongside this one.
        urlConn.addRequestProperty("version", "1.0");

        DataOutputStream wr = new DataOutputStream(urlConn.getOutputStream());
        Gson gson = new Gson();
        // The string is encoded as UTF-8 to match the charset named in Content-Type.
        wr.write(gson.toJson(studyPlanConfigPost).getBytes("UTF-8"));

        wr.flush();
        wr.close();
    }

    @Override
    public Object dataHandler(Object object) {
        TraceLog.i();
        StudyPlanConfigData data = null;
        try {
            Gson gson = new Gson();
            TraceLog.d("data:" + object.toString());
            data = gson.fromJson(object.toString(), StudyPlanConfigData.class);
        } catch (Exception e) {
            BugReportManager.getsInstance().reportIssue(url + paramsToGetString(), object.toString(), e);
            TraceLog.e("string:" + object.toString());
            TraceLog.e("app config parse error:" + e);
        }
        return data;
    }
}
