/*
 * Requests the free video categories for a given ratio, with platform 1 and the app's language,
 * and parses the reply into FreeVideoCategoryData. dataHandler returns null after logging and
 * filing a bug report when Gson throws.
 */
package com.obleno.common.task;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renronex.connect.HttpConnectTask;
import com.obleno.common.data.FreeVideoCategoryData;
import com.obleno.common.data.FreeVideoCategoryInfoData;
import com.ralbevo.androidcore.bugreport.BugReportManager;
import com.ralbevo.androidcore.utils.TraceLog;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class GetFreeVideoCategoryTask extends HttpConnectTask {
    private final String TAG = "GetFreeVideoCategoryTask";
    private FreeVideoCategoryData freeVideoCategoryData;

    public GetFreeVideoCategoryTask(Context context) {
        super(context);
        setUrl(setting.getApiHost() + "freesession/1/getFreeVideoCategory");
    }

    public void setParams(int ratio) {
        addParams("brandId", setting.getBrandId());
        // ratio is sent as its decimal string, so 16 becomes "16", and platform is always the
        // string "1".
        addParams("ratio", Integer.toString(ratio));
        addParams("platform", Integer.toString(1));
        addParams("lang", setting.getLang());
    }

    @Override
    public Object dataHandler(Object obj) {
        try {
            Type listType = new TypeToken<ArrayList<FreeVideoCategoryInfoData>>() {
            }.getType();
            Gson gson = new Gson();
            // The reply must be a JSON object; a top-level array throws and leads to the null
            // return.
            freeVideoCategoryData = gson.fromJson(obj.toString(), FreeVideoCategoryData.class);
        } catch (Exception e) {
            TraceLog.e(TAG, "Get free video category parse error:" + e);
            BugReportManager.getsInstance().reportIssue(url + paramsToGetString(), obj.toString(), e);
            return null;
        }
        return freeVideoCategoryData;
    }
}
