/*
 * Fetches new-feature entries for a platform and screen density and parses them into a list of
 * GetNewFeatureData. setParams reads the token and brand from settings and computes the density
 * from the task's context through getDensity.
 */
package com.obleno.common.task;

import android.content.Context;
import android.util.DisplayMetrics;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renronex.connect.HttpConnectTask;
import com.obleno.common.data.GetNewFeatureData;
import com.ralbevo.androidcore.bugreport.BugReportManager;
import com.ralbevo.androidcore.utils.TraceLog;

import java.util.List;

public class GetNewFeatureTask extends HttpConnectTask {

    private final String TAG = "GetNewFeatureTask";

    private List<GetNewFeatureData> getNewFeatureData;

    public GetNewFeatureTask(Context context) {
        super(context);
        setUrl(setting.getApiHost() + "config/1/getNewFeature");
    }

    public void setParams() {
        addParams("brandId", setting.getBrandId());
        addParams("token", setting.getUserInfo().getToken());
        // ratio carries the display density factor, for example 2.0 on a screen whose density is
        // 2.
        addParams("ratio", getDensity(context));
        // platform is always sent as "1".
        addParams("platform", "1");
    }

    @Override
    public Object dataHandler(Object obj) {
        // 数据转型
        try {
            Gson gson = new Gson();
            getNewFeatureData = gson.fromJson(obj.toString(), new TypeToken<List<GetNewFeatureData>>(){}.getType());
        } catch (Exception e) {
            TraceLog.e(TAG, "string:" + obj.toString());
            TraceLog.e(TAG, "Add vocabulary parse error:" + e);
            // The raw body is logged first. It is then reported together with the request URL and
            // query string.
            BugReportManager.getsInstance().reportIssue(url + paramsToGetString(), obj.toString(), e);
            return null;
        }
        return getNewFeatureData;
    }

    /**
     * Reads DisplayMetrics.density from the given context's resources. Being static, it needs no
     * task instance.
     */
    public static float getDensity(Context context){
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.density;
    }

}
