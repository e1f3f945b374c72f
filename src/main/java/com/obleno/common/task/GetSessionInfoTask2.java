/*
 * Looks up one session by its serial and returns the first SessionInfoBySessionSnData from the
 * JSON array reply. The client serial comes URL-encoded from UserDataUtils, and the token, brand
 * and language come from settings.
 */
package com.obleno.common.task;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selmelia.business.module.login.UserDataUtils;
import com.renronex.connect.HttpConnectTask;
import com.obleno.common.data.SessionInfoBySessionSnData;
import com.ralbevo.androidcore.bugreport.BugReportManager;
import com.ralbevo.androidcore.utils.TraceLog;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class GetSessionInfoTask2 extends HttpConnectTask {

    final String TAG = "GetSessionInfoTask";

    public GetSessionInfoTask2(Context context) {
        super(context);
        setUrl(setting.getApiHost() + "session/2/getSessionInfoBySessionSn");
    }

    public void setParams(String sessionSn) {
        addParams("clientSn", UserDataUtils.Companion.getUrlEncodeChildClientSn());
        addParams("sessionSn", sessionSn);
        addParams("brandId", setting.getBrandId());
        addParams("token", setting.getUserInfo().getToken());
        addParams("lang", setting.getLang());
    }

    @Override
    public Object dataHandler(Object obj) {
        // 数据转型
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<SessionInfoBySessionSnData>>() {
            }.getType();

            ArrayList<SessionInfoBySessionSnData> sessionInfo = gson.fromJson(obj.toString(), type);

            // An empty array yields null, exactly as a parse failure does. If several entries
            // arrive, only the first is kept.
            return sessionInfo.isEmpty() ? null : sessionInfo.get(0);
        } catch (Exception e) {
            // The request URL with its query string and the raw body are reported before the error
            // is logged.
            BugReportManager.getsInstance().reportIssue(url + paramsToGetString(), obj.toString(), e);
            TraceLog.e(TAG, "Enter parser error:" + e);
        }

        return null;
    }
}
