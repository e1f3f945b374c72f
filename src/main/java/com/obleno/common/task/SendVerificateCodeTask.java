/*
 * Asks the server to send a verification code by posting mobile, country, verification type and
 * email as a JSON body. It decodes the reply into VerificateCodeResult. setParams fills the
 * JSONObject instance that httpPost writes, so setParams has to run first. dataHandler returns
 * null after logging and reporting a parse failure.
 */
package com.obleno.common.task;

import android.content.Context;

import com.google.gson.Gson;
import com.renronex.connect.HttpConnectTask;
import com.obleno.common.data.VerificateCodeResult;
import com.ralbevo.androidcore.apisdk.net.retrofit.HostManager;
import com.ralbevo.androidcore.bugreport.BugReportManager;
import com.ralbevo.androidcore.utils.TraceLog;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class SendVerificateCodeTask extends HttpConnectTask {
    private static final String TAG = SendVerificateCodeTask.class.getSimpleName();
    private JSONObject jsonObject = new JSONObject();

    public SendVerificateCodeTask(Context context) {
        super(context);
        setUrl(HostManager.getInstance().getHostApiHost(2) + "Notify/SMS/SendVerificateCode");
        setMethod(2);
    }

    @Override
    public Object dataHandler(Object string) {
        VerificateCodeResult resultList;
        try {
            Gson gson = new Gson();
            TraceLog.i(TAG, "data:" + string.toString());
            resultList = gson.fromJson(string.toString(), VerificateCodeResult.class);
        } catch (Exception e) {
            TraceLog.e(TAG, "Date parser error:" + e);
            BugReportManager.getsInstance().reportIssue(url + this.paramsToGetString(), string.toString(), e);
            resultList = null;
        }

        return resultList;
    }

    /**
     * verificationType is stored as a JSON number, while the other three are strings. Passing null
     * for mobile or email drops that key from the body, because org.json removes keys put with a
     * null value.
     */
    public void setParams(String mobile, String country, int verificationType, String email) {
        try {
            jsonObject.put("Mobile", mobile);
            jsonObject.put("Country", country);
            jsonObject.put("VerificationType", verificationType);
            jsonObject.put("Email", email);
        } catch (JSONException e) {
            // A failed put is only printed; keys added before it stay in the body that httpPost
            // sends.
            e.printStackTrace();
        }
    }

    @Override
    protected void httpPost() throws IOException {
        // The connection is built by hand so that the request carries the JSON text of jsonObject
        // as its body.
        URL _url = new URL(url);
        TraceLog.i("TutorApi", this.getClass().getSimpleName() + ": httpPost:" + url + paramsToGetString());
        urlConn = (HttpURLConnection) _url.openConnection();
        defaultHttpSetting();
        urlConn.setRequestMethod("POST");
        urlConn.setDoOutput(true);
        urlConn.setUseCaches(false);
        urlConn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
        urlConn.addRequestProperty("version", "1.0");
        DataOutputStream wr = new DataOutputStream(urlConn.getOutputStream());
        // toString renders the object compactly, and the UTF-8 bytes keep non-ASCII email or
        // country text intact, matching the declared charset.
        wr.write(jsonObject.toString().getBytes("UTF-8"));
        wr.flush();
        wr.close();
    }
}
