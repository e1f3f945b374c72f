package com.obleno.common.task;

import android.content.Context;

import com.google.gson.Gson;
import com.selmelia.business.module.login.UserDataUtils;
import com.renronex.connect.HttpConnectTask;
import com.obleno.common.data.NewbieGiftData;
import com.ralbevo.androidcore.utils.TraceLog;

public class CheckNewbieGiftTask extends HttpConnectTask {
    private final String TAG = getClass().getSimpleName();

    public CheckNewbieGiftTask(Context context) {
        super(context);
        setUrl(setting.getApiHost() + "session/1/isNewbie");
    }

    /**
     * deviceType is sent as its decimal string; the other values come from the current settings
     * and user.
     */
    public void setParams(int deviceType) {
        addParams("clientSn", UserDataUtils.Companion.getUrlEncodeChildClientSn());
        addParams("deviceType", String.valueOf(deviceType));
        addParams("brandId", setting.getBrandId());
        addParams("token", setting.getUserInfo().getToken());
        addParams("lang", setting.getLang());
    }

    @Override
    public Object dataHandler(Object object) {
        try {
            // A null response returns null without parsing. A parse error is logged and also
            // returns null, with no bug report.
            Object data = null;
            if (object != null) {
                Gson gson = new Gson();
                data = gson.fromJson(object.toString(), NewbieGiftData.class);
            }
            return data;
        } catch (Exception e) {
            TraceLog.e(TAG, "Get next session parser error:" + e);
            return null;
        }
    }

}
