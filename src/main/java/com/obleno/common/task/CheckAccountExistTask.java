/*
 * Asks whether an account exists by posting a JSON object with either an Email or a Mobile key,
 * then parses the reply into CheckAccountExistData. The jsonObject field is shared by setParams,
 * which fills it, and httpPost, which writes it as the UTF-8 body. setParams must therefore run
 * before the request is sent.
 */
package com.obleno.common.task;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.renronex.connect.HttpConnectTask;
import com.obleno.common.data.CheckAccountExistData;
import com.ralbevo.androidcore.apisdk.net.retrofit.HostManager;
import com.ralbevo.androidcore.bugreport.BugReportManager;
import com.ralbevo.androidcore.utils.TraceLog;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckAccountExistTask extends HttpConnectTask {
    private static final String TAG = CheckAccountExistTask.class.getSimpleName();
    /**
     * The object lives as long as the task, so repeated setParams calls add keys to it rather than
     * replacing it. For example, an email call followed by a phone call leaves both Email and
     * Mobile set.
     */
    private JSONObject jsonObject = new JSONObject();

    public CheckAccountExistTask(Context context) {
        super(context);
        setUrl(HostManager.getInstance().getHostApiHost(2) + "User/Basic/CheckAccountExist");
        setMethod(2);
    }

    @Override
    public Object dataHandler(Object object) {
        try {
            Gson gson = new Gson();
            TraceLog.i(TAG, "data:" + object.toString());
            CheckAccountExistData checkAccountExistData = gson.fromJson(object.toString(), CheckAccountExistData.class);
            return checkAccountExistData;
        } catch (Exception e) {
            // The failure is logged and reported with the URL, parameters and raw reply, then
            // control falls through to return null.
            TraceLog.e(TAG, "Date parser error:" + e);
            BugReportManager.getsInstance().reportIssue(url + paramsToGetString() + object.toString());
        }
        return null;
    }

    /**
     * @param email 为Email时以Email查询账户，否则 Phone 为手机号码时以手机查询账户
     */
    public void setParams(String email, String phone) {
        try {
            // Email wins when it is non-empty. TextUtils.isEmpty treats null and "" alike, so ("",
            // "0912") sends {"Mobile":"0912"} and two empty inputs send {}.
            if (!TextUtils.isEmpty(email)) {
                jsonObject.put("Email", email);
            } else if (!TextUtils.isEmpty(phone)) {
                jsonObject.put("Mobile", phone);
            }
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
