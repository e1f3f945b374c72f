/*
 * Checks whether a user exists by email. setParams puts the address into the shared jsonObject,
 * httpPost sets POST and JSON headers and writes that object as a UTF-8 body, and dataHandler
 * parses the reply into CheckUserExistData. If setParams is not called first, the body is {}.
 */
package com.obleno.common.task;

import android.content.Context;

import com.google.gson.Gson;
import com.renronex.connect.HttpConnectTask;
import com.obleno.common.data.CheckUserExistData;
import com.ralbevo.androidcore.apisdk.net.retrofit.HostManager;
import com.ralbevo.androidcore.bugreport.BugReportManager;
import com.ralbevo.androidcore.utils.TraceLog;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckUserExistTask extends HttpConnectTask {
    private static final String TAG = CheckUserExistTask.class.getSimpleName();
    private JSONObject jsonObject = new JSONObject();

    public CheckUserExistTask(Context context) {
        super(context);
        setUrl(HostManager.getInstance().getHostApiHost(2) + "User/Basic/CheckUserExist");
        setMethod(2);
    }

    @Override
    public Object dataHandler(Object object) {
        try {
            Gson gson = new Gson();
            TraceLog.i(TAG, "data:" + object.toString());
            CheckUserExistData data = gson.fromJson(object.toString(), CheckUserExistData.class);
            return data;
        } catch (Exception e) {
            // A parse failure is logged and reported with the URL, parameters and raw reply, and
            // the method then returns null.
            TraceLog.e(TAG, "Date parser error:" + e);
            BugReportManager.getsInstance().reportIssue(url + paramsToGetString() + object.toString());
        }
        return null;
    }

    public void setParams(String email) {
        try {
            // org.json removes the Email key when the value is null, so a null address leaves the
            // body without it.
            jsonObject.put("Email", email);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void httpPost() throws IOException {
        DataOutputStream wr;
        URL theURL = new URL(url);
        TraceLog.i("TutorApi", this.getClass().getSimpleName() + ": httpPost:" + url + paramsToGetString());
        urlConn = (HttpURLConnection) theURL.openConnection();

        // Headers and doOutput are set before getOutputStream, because HttpURLConnection connects
        // at that call and refuses changes afterwards.
        defaultHttpSetting();
        urlConn.setRequestMethod("POST");
        urlConn.setDoOutput(true);
        urlConn.setUseCaches(false);
        urlConn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
        urlConn.addRequestProperty("version", "1.0");

        wr = new DataOutputStream(urlConn.getOutputStream());

        wr.write(jsonObject.toString().getBytes("UTF-8"));
        wr.flush();
        wr.close();
    }
}
