/*
 * Sends an attend request for a session of the current child client and returns the reply without
 * changing it.
 */
package com.obleno.common.task;

import android.content.Context;

import com.selmelia.business.module.login.UserDataUtils;
import com.renronex.connect.HttpConnectTask;

public class CustomerAttend extends HttpConnectTask {
    private final String TAG = "CustomerAttend";
    public CustomerAttend(Context context) {
        super(context);
        setUrl(setting.getApiHost() + "session/1/customerAttend");
    }

    public void setParams(String sessionSn) {
        addParams("brandId", setting.getBrandId());
        addParams("token", setting.getUserInfo().getToken());
        addParams("sessionSn", sessionSn);
        addParams("clientSn", UserDataUtils.Companion.getUrlEncodeChildClientSn());
    }

    @Override
    public Object dataHandler(Object object) {
        // No parsing happens, so callers receive the response object exactly as the base task
        // supplies it.
        return object;
    }
}
