/*
 * Posts a MaterialMp3Post as UTF-8 JSON and parses a JSON reply into MaterialMp3Data. Callers
 * create the task and call setParams, then httpPost serializes the stored field. If setParams was
 * skipped, Gson turns the field into the literal null. dataHandler returns the parsed object, or
 * null after logging a failure.
 */
package com.obleno.common.task.projectup;

import android.content.Context;

import com.google.gson.Gson;
import com.renronex.connect.HttpConnectTask;
import com.obleno.common.data.projectup.MaterialMp3Data;
import com.obleno.common.data.projectup.MaterialMp3Post;
import com.ralbevo.androidcore.apisdk.net.retrofit.HostManager;
import com.ralbevo.androidcore.utils.TraceLog;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 获取教材mp3数据
 */
public class MaterialMp3Task extends HttpConnectTask {
    private MaterialMp3Post materialMp3Post;

    public MaterialMp3Task(Context ctx) {
        super(ctx);
        setUrl(HostManager.getInstance().getHostApiHost(2) + "OxfordLesson/StudyPlan/GetMaterialMp3");
        // Only the URL and method are fixed here; the request body depends entirely on setParams.
        setMethod(2);
    }

    public void setParams(MaterialMp3Post materialMp3Post) {
        this.materialMp3Post = materialMp3Post;
    }

    @Override
    protected void httpPost() throws IOException {
        URL theURL = new URL(url);
        TraceLog.i(this.getClass().getSimpleName() + ": httpPost:" + url + paramsToGetString());
        urlConn = (HttpURLConnection) theURL.openConnection();

        defaultHttpSetting();

        urlConn.setRequestMethod("POST");
        urlConn.setDoOutput(true);
        // Caching is turned off and output enabled before getOutputStream, because request
        // settings are locked once that call connects.
        urlConn.setUseCaches(false);
        urlConn.setRequestProperty("Content-Type",
                "application/json; charset=UTF-8");
        urlConn.addRequestProperty("version", "1.0");

        DataOutputStream wr = new DataOutputStream(urlConn.getOutputStream());
        Gson gson = new Gson();
        wr.write(gson.toJson(materialMp3Post).getBytes("UTF-8"));

        wr.flush();
        wr.close();
    }

    @Override
    public Object dataHandler(Object object) {
        TraceLog.i();
        MaterialMp3Data data = null;
        try {
            Gson gson = new Gson();
            TraceLog.d("data:" + object.toString());
            // A parse exception leaves data null; no bug report is filed, only log lines.
            data = gson.fromJson(object.toString(), MaterialMp3Data.class);
        } catch (Exception e) {
            TraceLog.e("string:" + object.toString());
            TraceLog.e("app config parse error:" + e);
        }
        return data;
    }
}
