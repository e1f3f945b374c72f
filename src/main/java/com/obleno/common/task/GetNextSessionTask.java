/*
 * Asks for the next session entries and returns them as an ArrayList of NextSessionData. The
 * client serial comes URL-encoded from UserDataUtils, and the brand and token come from settings.
 * dataHandler returns null for a null response or a parse error.
 */
package com.obleno.common.task;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selmelia.business.module.login.UserDataUtils;
import com.renronex.connect.HttpConnectTask;
import com.obleno.common.data.NextSessionData;
import com.ralbevo.androidcore.utils.TraceLog;

import java.util.ArrayList;
import java.util.List;

public class GetNextSessionTask extends HttpConnectTask {

    private final String TAG = getClass().getSimpleName();

    private ArrayList<NextSessionData> nextSessionDataList;

    public GetNextSessionTask(Context context) {
        super(context);
        setUrl(setting.getApiHost() + "session/1/getnextsession");
    }

    public void setParams() {

        addParams("clientSn", UserDataUtils.Companion.getUrlEncodeChildClientSn());
        addParams("brandId", setting.getBrandId());
        addParams("token", setting.getUserInfo().getToken());
    }

    @Override
    public Object dataHandler(Object obj) {
        // 数据转型
        try {
            if (obj != null) {
                Gson gson = new Gson();
                // The type token names List, but Gson builds an ArrayList for a List type, so
                // storing the result in the ArrayList field holds.
                nextSessionDataList = gson.fromJson(obj.toString(), new TypeToken<List<NextSessionData>>() {
                }.getType());
            } else {
                // A null response returns null without touching the field.
                return null;
            }
        } catch (Exception e) {
            TraceLog.e(TAG, "Get next session parser error:" + e);
            return null;
        }

        return nextSessionDataList;
    }

}
