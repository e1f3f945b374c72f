/*
 * Sends the stored account's Account, Password and a Website value to a fixed demo-log endpoint
 * and hands the raw response back unchanged. Unlike the other tasks, the constructor adds the
 * parameters itself, reading UserInfoData from the setting.
 */
package com.obleno.common.task;

import android.content.Context;

import com.obleno.common.TutorSetting;
import com.renronex.connect.HttpConnectTask;
import com.obleno.common.data.CheckinData;
import com.obleno.common.data.UserInfoData;

public class DemoLogTask extends HttpConnectTask {

    private final String TAG = "CheckinTask";
    private CheckinData checkinData;

    public DemoLogTask(Context context) {
        super(context);
        setUrl("http://www.learning-site.example/TutorPad/app/UpdateClientDemoLog.aspx");
        setParams();
    }

    public void setParams() {
        UserInfoData userInfoData = setting.getObject(TutorSetting.USER_INFO, UserInfoData.class);
        addParams("Account", userInfoData.getAccount());
        addParams("Password", userInfoData.getPassword());
        String brandId = setting.getBrandId();
        String Website;
        // Brand "1" selects the first site name; any other brand id gets the second.
        if (brandId.equals("1")) {
            Website = "selmelia";
        } else {
            Website = "ralbevo";
        }
        addParams("Website", Website);
    }

    @Override
    public Object dataHandler(Object jsonResponse) {
        return jsonResponse;
    }
}
