/*
 * Sends a sponsor request for a session time and parses the reply into MgmSponsorData. It also
 * overrides onPostExecute so that a null result reaches the listener as a failure with a
 * non-success status code.
 */
package com.obleno.common.task;

import android.content.Context;

import com.google.gson.Gson;
import com.selmelia.business.module.login.UserDataUtils;
import com.renronex.connect.HttpConnectTask;
import com.obleno.common.data.MgmSponsorData;
import com.ralbevo.androidcore.utils.TraceLog;

public class GetMgmSponsorTask extends HttpConnectTask {

    private final String TAG = GetMgmSponsorTask.class.getSimpleName();

    public GetMgmSponsorTask(Context context) {
        super(context);
        setUrl(setting.getApiHost() + "/mgm/2/addMgmSponsor");
    }

    public void setParams(long sessionTime) {
        addParams("clientSn", UserDataUtils.Companion.getUrlEncodeChildClientSn());
        addParams("brandId", setting.getBrandId());
        // sessionTime is passed as a long. lang is fixed to "zh-cn" rather than read from
        // settings.
        addParams("sessionTime", sessionTime);
        addParams("token", setting.getUserInfo().getToken());
        addParams("lang", "zh-cn");
    }

    @Override
    public Object dataHandler(Object obj) {
        // 数据转型
        MgmSponsorData mgmSponsorData;
        try {
            Gson gson = new Gson();
            mgmSponsorData = gson.fromJson(obj.toString(), MgmSponsorData.class);
        } catch (Exception e) {
            TraceLog.e(TAG, "Get mgm invitee class list parse error:" + e);
            return null;
        }
        return mgmSponsorData;
    }

    @Override
    protected void onPostExecute(Object obj) {
        // With no listener, the result is only logged and dropped.
        if (listener != null) {
            if (obj != null) {
                TraceLog.d("TutorApi", "onTaskSuccess: " + statusCode.code);
                TraceLog.d("TutorApi", "msg: " + statusCode.msg);
                listener.onTaskSuccess(taskId, obj, statusCode);
            } else {
                // A null result whose status still reads as success gets its status switched
                // through jsonParserEoor first. This keeps onTaskFailed from receiving a success
                // code.
                if (statusCode.isSuccess()) {
                    statusCode.jsonParserEoor();
                }
                TraceLog.d("TutorApi", "onTaskFailed: " + statusCode.code);
                listener.onTaskFailed(taskId, statusCode);
            }
        } else {
            TraceLog.d("TutorApi", "listener == null");
        }
    }
}
