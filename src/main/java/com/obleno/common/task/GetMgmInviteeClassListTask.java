/*
 * Loads the invitee class list and parses the JSON array into InviteeSessionInfoData items.
 * setParams takes no arguments: the client serial comes URL-encoded from UserDataUtils, and the
 * brand and token come from settings.
 */
package com.obleno.common.task;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selmelia.business.module.login.UserDataUtils;
import com.renronex.connect.HttpConnectTask;
import com.obleno.common.data.InviteeSessionInfoData;
import com.ralbevo.androidcore.utils.TraceLog;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class GetMgmInviteeClassListTask extends HttpConnectTask {

    private final String TAG = "GetMgmInviteeClassListTask";

    private ArrayList<InviteeSessionInfoData> inviteeSessionInfoDatas;

    public GetMgmInviteeClassListTask(Context context) {
        super(context);
        setUrl(setting.getApiHost() + "mgm/1/getMgmInviteeClassList");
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
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<InviteeSessionInfoData>>() {
            }.getType();
            // A null obj makes toString throw here. The catch turns that into a logged error and a
            // null result.
            inviteeSessionInfoDatas = gson.fromJson(obj.toString(), type);
        } catch (Exception e) {
            TraceLog.e(TAG, "Get mgm invitee class list parse error:" + e);
            // Returns null instead of the field, which may still hold a previous successful parse.
            return null;
        }
        return inviteeSessionInfoDatas;
    }

}
