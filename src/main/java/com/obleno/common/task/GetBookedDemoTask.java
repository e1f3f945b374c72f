/*
 * Fetches booked demo sessions by posting a JSON body to a host chosen through HostManager, then
 * parses the reply into BookedSessionDemo. setParams stores the encrypted client serial in the
 * JSON object. httpPost overrides the parent's POST to write that object as a UTF-8 JSON body.
 * dataHandler logs the raw reply and parses it. setParams must be called before the request, or
 * the posted body is an empty JSON object.
 */
package com.obleno.common.task;

import android.content.Context;

import com.google.gson.Gson;
import com.renronex.connect.HttpConnectTask;
import com.obleno.common.data.BookedSessionDemo;
import com.ralbevo.androidcore.apisdk.net.retrofit.HostManager;
import com.ralbevo.androidcore.bugreport.BugReportManager;
import com.ralbevo.androidcore.utils.TraceLog;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class GetBookedDemoTask extends HttpConnectTask {
    private final String TAG = getClass().getSimpleName();
    /**
     * Request body, filled by setParams and serialized by httpPost; no addParams call is made, so
     * this object carries all the request data.
     */
    private JSONObject jsonObject = new JSONObject();

    public GetBookedDemoTask(Context context) {
        super(context);
        setUrl(HostManager.getInstance().getHostApiHost(2) + "Session/Demo/getBookedDemo");
        setMethod(2);
    }

    public void setParams(String encryptedClientSn) {
        try {
            // A JSONException is only printed, which leaves the body without this key.
            jsonObject.put("EncryptedClientSn", encryptedClientSn);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void httpPost() throws IOException {
        URL theURL = new URL(url);

        TraceLog.i("TutorApi", getClass().getSimpleName() + ": httpPost:" + url + paramsToGetString());
        urlConn = (HttpURLConnection) theURL.openConnection();
        defaultHttpSetting();
        urlConn.setRequestMethod("POST");
        urlConn.setDoOutput(true);
        urlConn.setUseCaches(false);
        // The JSON content type matches the body written below, and the version header is sent
        // alongside it.
        urlConn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
        urlConn.addRequestProperty("version", "1.0");

        // The stream is flushed and closed right after the write, which completes the body on the
        // connection.
        DataOutputStream wr = new DataOutputStream(urlConn.getOutputStream());
        wr.write(jsonObject.toString().getBytes("UTF-8"));
        wr.flush();
        wr.close();
    }

    @Override
    public Object dataHandler(Object obj) {
        BookedSessionDemo bookedSessionDemo;
        try {
            Gson gson = new Gson();
            TraceLog.i(TAG, "data:"+obj.toString());
            bookedSessionDemo = gson.fromJson(obj.toString(), BookedSessionDemo.class);
        } catch (Exception e) {
            TraceLog.e(TAG, "Date parser error:" + e);
            BugReportManager.getsInstance().reportIssue(url + paramsToGetString(), obj.toString(), e);
            return null;
        }
        return bookedSessionDemo;
    }
}
