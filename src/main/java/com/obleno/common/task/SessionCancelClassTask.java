/*
 * Cancels booked sessions. setParams attaches the device id, an optional URL-encoded data payload
 * and the login values, and dataHandler parses the reply as a list of ClassResultData. A null
 * reply gives null without a report. A parse failure is reported with the request and raw body and
 * also gives null.
 */
package com.obleno.common.task;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selmelia.business.module.startup.StartUtils;
import com.renronex.connect.HttpConnectTask;
import com.obleno.common.data.ClassResultData;
import com.ralbevo.androidcore.bugreport.BugReportManager;
import com.ralbevo.androidcore.utils.TraceLog;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.List;

public class SessionCancelClassTask extends HttpConnectTask {
    private final String TAG = getClass().getSimpleName();

    public SessionCancelClassTask(Context context) {
        super(context);
        setUrl(setting.getApiHost() + "session/1/cancel");
    }

    public void setParams(String data, String token) {
        try {
            addParams("fromDevice", StartUtils.Companion.getDeviceId());
            // An empty or null data string is omitted entirely. Otherwise it is URL-encoded first,
            // so a value such as "a b" becomes "a+b" before addParams sees it.
            if (!TextUtils.isEmpty(data)) {
                addParams("data", URLEncoder.encode(data, "UTF-8"));
            }
            addParams("brandId", setting.getBrandId());
            addParams("token", token);
            addParams("lang", setting.getLang());
        } catch (UnsupportedEncodingException e) {
            // Java guarantees UTF-8 support, so this branch is not expected. If it ran, brandId,
            // token and lang would be skipped because they follow the encode call.
            e.printStackTrace();
        }
    }

    @Override
    public Object dataHandler(Object string) {
        List<ClassResultData> classResultDataList = null;
        // This check runs before the try because the catch block itself calls string.toString()
        // for the report.
        if (string == null) {
            return null;
        }
        try {
            Gson gson = new Gson();
            Type listType = new TypeToken<List<ClassResultData>>() {
            }.getType();
            classResultDataList = gson.fromJson(string.toString(), listType);
        } catch (Exception e) {
            BugReportManager.getsInstance().reportIssue(url + this.paramsToGetString(), string.toString(), e);
            TraceLog.e(TAG, "Date parser error:" + e);
        }

        return classResultDataList;
    }
}
