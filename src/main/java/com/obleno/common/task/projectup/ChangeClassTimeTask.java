/*
 * Posts a ChangeClassTimePost as UTF-8 JSON to a fixed endpoint and parses a JSON reply into
 * ChangeClassTimeData. httpPost only configures the connection and writes the body. dataHandler
 * returns the parsed object, or null after it reports and logs a parse failure.
 */
package com.obleno.common.task.projectup;

import android.content.Context;

import com.google.gson.Gson;
import com.renronex.connect.HttpConnectTask;
import com.obleno.common.data.projectup.ChangeClassTimeData;
import com.obleno.common.data.projectup.ChangeClassTimePost;
import com.ralbevo.androidcore.apisdk.net.retrofit.HostManager;
import com.ralbevo.androidcore.bugreport.BugReportManager;
import com.ralbevo.androidcore.utils.TraceLog;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 修改上课时间
 */
public class ChangeClassTimeTask extends HttpConnectTask {
    /**
     * The field is package-private, so other classes in this package can replace the post before
     * httpPost serializes it.
     */
    ChangeClassTimePost post;

    public ChangeClassTimeTask(Context ctx, ChangeClassTimePost bookTimePost) {
        super(ctx);
        setUrl(HostManager.getInstance().getHostApiHost(2) + "OxfordLesson/Booking/ChangeClass");
        setMethod(2);
        post = bookTimePost;
    }

    @Override
    protected void httpPost() throws IOException {
        URL theURL = new URL(url);

        urlConn = (HttpURLConnection) theURL.openConnection();

        defaultHttpSetting();

        // All request settings come before getOutputStream, since the connection opens at that
        // call and later header changes throw IllegalStateException.
        urlConn.setRequestMethod("POST");
        urlConn.setDoOutput(true);
        urlConn.setUseCaches(false);
        urlConn.setRequestProperty("Content-Type",
                "application/json; charset=UTF-8");
        urlConn.addRequestProperty("version", "1.0");
        DataOutputStream wr = new DataOutputStream(urlConn.getOutputStream());
        Gson gson = new Gson();
        wr.write(gson.toJson(post).getBytes("UTF-8"));

        wr.flush();
        wr.close();
    }

    @Override
    public Object dataHandler(Object object) {
        ChangeClassTimeData data = null;
        try {
            Gson gson = new Gson();
            // Any exception from Gson, including one for malformed JSON, is caught, so the caller
            // receives null instead of an exception.
            data = gson.fromJson(object.toString(), ChangeClassTimeData.class);
        } catch (Exception e) {
            BugReportManager.getsInstance().reportIssue(url + paramsToGetString(), object.toString(), e);
            TraceLog.e("string:" + object.toString());
            TraceLog.e("app config parse error:" + e);
        }
        return data;
    }
}
