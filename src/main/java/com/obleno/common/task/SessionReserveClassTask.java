/*
 * Reserves a class session by sending a caller-supplied data string with device, brand, token and
 * language fields to the session reserve endpoint, then parses the JSON reply into a list of
 * ClassResultData. setParams must run before the base task sends the request, and dataHandler then
 * runs on the reply. dataHandler yields null for a missing or unparsable body.
 */
package com.obleno.common.task;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selmelia.business.module.startup.StartUtils;
import com.renronex.connect.HttpConnectTask;
import com.obleno.common.data.ClassResultData;
import com.ralbevo.androidcore.bugreport.BugReportManager;
import com.ralbevo.androidcore.utils.TraceLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class SessionReserveClassTask extends HttpConnectTask {

    public SessionReserveClassTask(Context context) {
        super(context);
        setUrl(setting.getApiHost() + "session/1/reserve");
    }

    private final String TAG = getClass().getSimpleName();

    public void setParams(String data, String token) {
        TraceLog.i(data);
        try {
            addParams("fromDevice", StartUtils.Companion.getDeviceId());
            // The payload is URL-encoded as UTF-8, which every Java platform must support, so the
            // catch below is not reached in practice; if it were, only fromDevice would already
            // have been added.
            addParams("data", URLEncoder.encode(data, "UTF-8"));
            addParams("brandId", setting.getBrandId());
            addParams("token", token);
            addParams("lang", setting.getLang());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Object dataHandler(Object str) {
        ArrayList<ClassResultData> classResultDataArrayList = null;
        if (str != null) {
            try {
                Gson gson = new Gson();
                classResultDataArrayList = gson.fromJson(str.toString(), new TypeToken<ArrayList<ClassResultData>>() {
                }.getType());
            } catch (Exception e) {
                BugReportManager.getsInstance().reportIssue(url + paramsToGetString(), str.toString(), e);
                TraceLog.e(TAG, "Date parser error:" + e);
            }
        }

        return classResultDataArrayList;
    }
}
