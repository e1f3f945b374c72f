/*
 * Sends a check-in for a session of the current child client and parses the reply into
 * CheckinData.
 */
package com.obleno.common.task;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.selmelia.business.module.login.UserDataUtils;
import com.renronex.connect.HttpConnectTask;
import com.obleno.common.data.CheckinData;
import com.ralbevo.androidcore.utils.TraceLog;

import java.io.StringReader;

public class CheckinTask extends HttpConnectTask {
    private final String TAG = "CheckinTask";
    public CheckinTask(Context context) {
        super(context);
        setUrl(setting.getApiHost() + "session/1/checkin");
    }

    public void setParams(String sessionSn) {
        addParams("clientSn", UserDataUtils.Companion.getUrlEncodeChildClientSn());
        addParams("brandId", setting.getBrandId());
        addParams("token", setting.getUserInfo().getToken());
        addParams("sessionSn", sessionSn);
    }

    private CheckinData checkinData;

    @Override
    public Object dataHandler(Object object) {
        try {
            Gson gson = new Gson();
            // The reply text is read through a JsonReader over a StringReader rather than handed
            // to Gson as a string. The parsed result is also kept in checkinData.
            JsonReader reader = new JsonReader(new StringReader((object.toString())));
            checkinData = gson.fromJson(reader, CheckinData.class);
            return checkinData;
        } catch (Exception e) {
            // A parse failure is logged and returns null; nothing goes to the bug reporter.
            TraceLog.e(TAG, "Get attend list date parser error:" + e);
            return null;
        }
    }
}
