/*
 * Posts a GetPlanPost as UTF-8 JSON and turns a JSON reply into a raw List taken from MyClassData.
 * The constructor stores the post and fixes the URL, httpPost writes the body, and dataHandler
 * parses the reply. For any non-null object, dataHandler never returns null: a missing payload or
 * a parse failure gives an empty ArrayList.
 */
package com.obleno.common.task.myclass;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.renronex.connect.HttpConnectTask;
import com.obleno.common.data.myclass.GetPlanPost;
import com.obleno.common.data.myclass.MyClassData;
import com.ralbevo.androidcore.apisdk.net.retrofit.HostManager;
import com.ralbevo.androidcore.bugreport.BugReportManager;
import com.ralbevo.androidcore.utils.TraceLog;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 预约课列表
 */
public class MyClassGetPlanTask extends HttpConnectTask {
    private GetPlanPost post;

    public MyClassGetPlanTask(Context ctx, GetPlanPost getPlanPost) {
        super(ctx);
        post = getPlanPost;
        setUrl(HostManager.getInstance().getHostApiHost(2) + "Session/Common/QueryReservedClassRecords");
        setMethod(2);
    }

    @Override
    protected void httpPost() throws IOException {
        TraceLog.i();
        URL theURL = new URL(url);

        urlConn = (HttpURLConnection) theURL.openConnection();
        defaultHttpSetting();
        urlConn.setRequestMethod("POST");
        urlConn.setDoOutput(true);
        // setDoOutput(true) has to come before getOutputStream, which otherwise throws
        // ProtocolException.
        urlConn.setUseCaches(false);
        urlConn.setRequestProperty("Content-Type",
                "application/json; charset=UTF-8");
        urlConn.addRequestProperty("version", "1.0");
        DataOutputStream wr = new DataOutputStream(urlConn.getOutputStream());
        Gson gson = new GsonBuilder().create();
        wr.write(gson.toJson(post).getBytes("UTF-8"));

        wr.flush();
        wr.close();
    }

    @Override
    public Object dataHandler(Object object) {
        TraceLog.i(object.toString());
        List dataList = null;
        try {
            Gson gson = new Gson();
            MyClassData data = gson.fromJson(object.toString(), MyClassData.class);
            // A null parse result and a reply whose data list is absent both fall through to an
            // empty list, so callers can iterate without a null check.
            if (data != null && data.getData() != null) {
                dataList = data.getData();
            } else {
                dataList = new ArrayList<>();
            }
        } catch (Exception e) {
            BugReportManager.getsInstance().reportIssue(url + paramsToGetString(), object.toString(), e);
            TraceLog.e("string:" + object.toString());
            TraceLog.e("app config parse error:" + e);
            // The failure is reported with the request URL and the raw reply before the empty list
            // is returned, so it stays visible even though callers see no exception.
            dataList = new ArrayList<>();
        }
        return dataList;
    }
}
