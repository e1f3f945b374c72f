/*
 * Posts an app configuration request as a JSON body and caches the returned settings. setParams
 * fills a JSONObject held by the task, and the overridden httpPost writes only that object's text
 * as the POST body. dataHandler decodes the reply, stores its data section in the shared setting
 * object and hands its API token to UserTransferTool. setParams has to run before the request, or
 * an empty object is sent.
 */
package com.obleno.common.task;

import android.content.Context;

import com.google.gson.Gson;
import com.renronex.connect.HttpConnectTask;
import com.obleno.common.data.GreenDayAppConfigData;
import com.ralbevo.androidcore.apisdk.net.UserTransferTool;
import com.ralbevo.androidcore.apisdk.net.retrofit.HostManager;
import com.ralbevo.androidcore.utils.TraceLog;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class GreenDayAppConfigTask extends HttpConnectTask {
    public String TAG = "GreenDayAppConfigTask";
    /**
     * Request body; it starts empty and gains keys only in setParams, so a second setParams call
     * overwrites the same keys.
     */
    private JSONObject jsonObject = new JSONObject();


    public GreenDayAppConfigTask(Context context) {
        super(context);
        setUrl(HostManager.getInstance().getHostApiHost(2) + "System/Config/GetAPPSetting");
        setMethod(2);
    }

    public void setParams(String vision) {
        try {
            String tutormeetHost = setting.getTutormeetHost().replace("http:\\/\\/", "http://");

            jsonObject.put("tutormeetHost", tutormeetHost);
            // language, device and platform are fixed values; only the host, brand and version
            // vary per call.
            jsonObject.put("language", 1);
            jsonObject.put("brand", setting.getBrandId());
            jsonObject.put("version", vision);
            jsonObject.put("device", "2");
            jsonObject.put("platform", "2");
        } catch (JSONException ignore) {
        }
    }

    @Override
    protected void httpPost() throws IOException {
        URL _url = new URL(url);
        TraceLog.i("TutorApi", this.getClass().getSimpleName() + ": httpPost:" + url + paramsToGetString());
        urlConn = (HttpURLConnection) _url.openConnection();
        defaultHttpSetting();
        urlConn.setRequestMethod("POST");
        urlConn.setDoOutput(true);
        urlConn.setUseCaches(false);
        urlConn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
        urlConn.addRequestProperty("version", "1.0");
        // The body is encoded as UTF-8 bytes to match the charset declared in the Content-Type
        // header above.
        DataOutputStream wr = new DataOutputStream(urlConn.getOutputStream());
        wr.write(jsonObject.toString().getBytes("UTF-8"));
        wr.flush();
        wr.close();
    }


    @Override
    public Object dataHandler(Object string) {
        GreenDayAppConfigData.DataBean resultList;
        try {
            Gson gson = new Gson();
            TraceLog.i(TAG, "data:" + string.toString());
            GreenDayAppConfigData data = gson.fromJson(string.toString(), GreenDayAppConfigData.class);
            // Both the whole reply and its data section are checked before caching, so a reply
            // without data leaves the stored config and API token unchanged.
            if (data != null && data.getData() != null) {
                setting.putObject(GreenDayAppConfigData.DataBean.class.getSimpleName(), data.getData());
                setting.saveData();
                UserTransferTool.saveApiToken((data.getData().getAPIToken()));
            }
            // If Gson returned null, this line throws and the catch turns that into a null result.
            // A reply with no data section yields null without an exception.
            resultList = data.getData();
        } catch (Exception e) {
            TraceLog.e(TAG, "string:" + string.toString());
            TraceLog.e(TAG, "app config parse error:" + e);
            resultList = null;
        }

        return resultList;
    }
}
