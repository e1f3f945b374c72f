/*
 * Logs a user in. setParams records the password and adds device, brand, account and optional
 * pkgName parameters, and dataHandler maps the reply onto UserInfoData. Only an approved reply is
 * kept, with the password copied in, stored in the setting and saved; any other outcome returns
 * null.
 */
package com.obleno.common.task;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.renronex.connect.HttpConnectTask;
import com.renronex.utils.SDKLog;
import com.obleno.common.data.UserInfoData;

import java.net.URLEncoder;

public class LoginTask extends HttpConnectTask {

    public String TAG = "LoginTask";

    UserInfoData userInfoData;
    private String password;

    public LoginTask(Context context) {
        super(context);
        setUrl(setting.getApiHost() + "user/2/login");
        setMethod(2);

    }

    public void setParams(String account, String password,String pkgName) {
        this.password = password;
        addParams("deviceId", setting.getDeviceId());
        addParams("brandId", setting.getBrandId());
        addParams("account", account);
        addParams("password", password);
        // pkgName is sent only when it is neither null nor empty.
        if(!TextUtils.isEmpty(pkgName))
            addParams("pkgName", pkgName);
    }

    @Override
    public Object dataHandler(Object jsonResponse) {
        // The response carries the session token, so its content is not logged
        SDKLog.d(TAG, "responseData received");
        UserInfoData result;
        try {
            Gson gson = new Gson();
            userInfoData = gson.fromJson(jsonResponse.toString(),
                    UserInfoData.class);

            // clientSn is kept URL-encoded as UTF-8, so characters such as a space become "+".
            if (userInfoData.clientSn != null)
                userInfoData.clientSn = URLEncoder
                        .encode(userInfoData.clientSn, "UTF-8");
            SDKLog.d(TAG, "account= " + userInfoData.account);
            SDKLog.d(TAG, "webSite= " + userInfoData.webSite);


            if (userInfoData.approve) {
                // The password comes from setParams, so setParams must run before the reply is
                // handled or a null password is stored.
                userInfoData.setPassword(password);

                setting.setUserInfo(userInfoData);
                setting.saveData();
                result = userInfoData;

            } else {
                result = null;
            }

        } catch (Exception e) {
            // A null response fails at toString and, like any other exception, yields null.
            SDKLog.e(TAG, "LoginTask parser error:" + e);
            result = null;
        }

        return result;
    }

}
