/*
 * Fetches info for one material serial and parses the reply as a JSON array of MaterialInfoData.
 * The constructor sets the endpoint. setParams reads the token from the stored user info, and the
 * brand and language from settings. dataHandler returns either the first entry, the empty list, or
 * null on failure.
 */
package com.obleno.common.task;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renronex.connect.HttpConnectTask;
import com.obleno.common.data.MaterialInfoData;
import com.ralbevo.androidcore.bugreport.BugReportManager;
import com.ralbevo.androidcore.utils.TraceLog;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class GetMaterialInfoTask extends HttpConnectTask {

    final String TAG = "GetSessionInfoTask";

    public GetMaterialInfoTask(Context context) {
        super(context);
        setUrl(setting.getApiHost() + "material/1/getMaterialInfoBySn");
    }

    public void setParams(String materialSn) {
        addParams("brandId", setting.getBrandId());
        addParams("token", setting.getUserInfo().getToken());
        addParams("materialSn", materialSn);
        addParams("lang", setting.getLang());
    }

    @Override
    public Object dataHandler(Object obj) {
        // 数据转型
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<MaterialInfoData>>() {
            }.getType();

            // For a reply like "[{...},{...}]" only the first element is returned. Callers
            // therefore receive a MaterialInfoData for a non-empty reply and an ArrayList for an
            // empty one.
            ArrayList<MaterialInfoData> materialInfo = gson.fromJson(obj.toString(), type);

            // an empty list is returned as is
            return materialInfo.isEmpty() ? materialInfo : materialInfo.get(0);
        } catch (Exception e) {
            TraceLog.e(TAG, "Enter parser error:" + e);
            // Before null is returned, the request URL with its query string and the raw body go
            // to the bug report manager.
            BugReportManager.getsInstance().reportIssue(url + paramsToGetString(), obj.toString(), e);
        }

        return null;
    }
}
