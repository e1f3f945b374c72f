/*
 * Posts a ValidOxfordPlanDataPost as UTF-8 JSON and parses a JSON reply into ValidOxfordPlanData.
 * Construction fixes only the URL and method. setParams supplies the post, which httpPost
 * serializes when it runs, so setParams has to come first. dataHandler returns the parsed object,
 * or null once a parse failure has been reported and logged.
 */
package com.obleno.common.task.projectup;

import android.content.Context;

import com.google.gson.Gson;
import com.renronex.connect.HttpConnectTask;
import com.obleno.common.data.projectup.ValidOxfordPlanData;
import com.obleno.common.data.projectup.ValidOxfordPlanDataPost;
import com.ralbevo.androidcore.apisdk.net.retrofit.HostManager;
import com.ralbevo.androidcore.bugreport.BugReportManager;
import com.ralbevo.androidcore.utils.TraceLog;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 查询牛津数据
 */
public class ValidOxfordPlanDataTask extends HttpConnectTask {
    private ValidOxfordPlanDataPost validOxfordPlanDataPost;

    public ValidOxfordPlanDataTask(Context ctx) {
        super(ctx);
        setUrl(HostManager.getInstance().getHostApiHost(2) + "OxfordLesson/StudyPlan/ValidOxfordPlan");
        setMethod(2);
    }

    public void setParams(ValidOxfordPlanDataPost validOxfordPlanDataPost) {
        this.validOxfordPlanDataPost = validOxfordPlanDataPost;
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
        urlConn.addRequestProperty("version", "1.0");

        // getOutputStream connects, so every request setting above has to stay before it.
        DataOutputStream wr = new DataOutputStream(urlConn.getOutputStream());
        Gson gson = new Gson();
        wr.write(gson.toJson(validOxfordPlanDataPost).getBytes("UTF-8"));

        // Closing the stream finishes the request body; this method does not read the reply.
        wr.flush();
        wr.close();
    }

    @Override
    public Object dataHandler(Object object) {
        TraceLog.i();
        ValidOxfordPlanData data = null;
        try {
            Gson gson = new Gson();
            TraceLog.d("data:" + object.toString());
            // A null result can come from Gson itself or from a caught parse failure, so callers
            // must check for null either way.
            data = gson.fromJson(object.toString(), ValidOxfordPlanData.class);
        } catch (Exception e) {
            // The report carries the request URL with paramsToGetString and the raw reply, which
            // is enough to reproduce the failing parse.
            BugReportManager.getsInstance().reportIssue(url + paramsToGetString(), object.toString(), e);
            TraceLog.e("string:" + object.toString());
            TraceLog.e("app config parse error:" + e);
        }
        return data;
    }
}
