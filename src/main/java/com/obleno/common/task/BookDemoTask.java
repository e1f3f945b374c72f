/*
 * Posts a DemoBookPlan as a JSON body and parses the reply into BookDemoSubmitResult. setParams
 * only stores a reference to the plan. The overridden httpPost serializes the plan with Gson at
 * send time, so any changes made to the plan object before sending are included.
 */
package com.obleno.common.task;

import android.content.Context;

import com.google.gson.Gson;
import com.renronex.connect.HttpConnectTask;
import com.obleno.common.data.BookDemoSubmitResult;
import com.obleno.common.data.DemoBookPlan;
import com.ralbevo.androidcore.apisdk.net.retrofit.HostManager;
import com.ralbevo.androidcore.utils.TraceLog;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class BookDemoTask extends HttpConnectTask {
    private static final String TAG = BookDemoTask.class.getSimpleName();
    private DemoBookPlan demoBookPlan;

    public BookDemoTask(Context context) {
        super(context);
        setUrl(HostManager.getInstance().getHostApiHost(2) + "Session/Demo/bookDemo");
        setMethod(2);
    }

    public void setParams(DemoBookPlan demoBookPlan) {
        this.demoBookPlan = demoBookPlan;
    }

    @Override
    protected void httpPost() throws IOException {
        DataOutputStream wr;
        URL theURL = new URL(url);
        TraceLog.i("TutorApi", this.getClass().getSimpleName() + ": httpPost:" + url + paramsToGetString());
        urlConn = (HttpURLConnection) theURL.openConnection();

        defaultHttpSetting();
        // These POST settings come after defaultHttpSetting, and every header is set before
        // getOutputStream because HttpURLConnection rejects request properties once it is
        // connected. doOutput must also be true, or getOutputStream fails.
        urlConn.setRequestMethod("POST");
        urlConn.setDoOutput(true);
        urlConn.setUseCaches(false);
        urlConn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
        urlConn.addRequestProperty("version", "1.0");

        wr = new DataOutputStream(urlConn.getOutputStream());
        Gson gson = new Gson();
        // If setParams was never called, Gson writes the literal null as the body.
        wr.write(gson.toJson(demoBookPlan).getBytes("UTF-8"));
        wr.flush();
        wr.close();
    }

    @Override
    public Object dataHandler(Object object) {
        try {
            Gson gson = new Gson();
            TraceLog.i(TAG, "data:" + object.toString());
            BookDemoSubmitResult bookDemoSubmitResult = gson.fromJson(object.toString(), BookDemoSubmitResult.class);
            return bookDemoSubmitResult;
        } catch (Exception e) {
            TraceLog.e(TAG, "string:" + object.toString());
            TraceLog.e(TAG, "app config parse error:" + e);
            return null;
        }
    }
}
