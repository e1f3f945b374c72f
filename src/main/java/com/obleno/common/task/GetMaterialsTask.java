/*
 * Requests the material data for a file path and session period and parses the reply as one
 * MaterialData object, which is both kept in a field and returned.
 */
package com.obleno.common.task;

import android.content.Context;

import com.google.gson.Gson;
import com.renronex.connect.HttpConnectTask;
import com.obleno.common.data.MaterialData;
import com.ralbevo.androidcore.bugreport.BugReportManager;
import com.ralbevo.androidcore.utils.TraceLog;

public class GetMaterialsTask extends HttpConnectTask {

    private final String TAG = "GetMaterialsTask";

    private MaterialData materialData;

    public GetMaterialsTask(Context context) {
        super(context);
        setUrl(setting.getApiHost() + "material/1/getMaterials");
    }

    public void setParams(String materialSn, int sessionPeriod, boolean isPreview) {
        addParams("token", setting.getUserInfo().getToken());
        addParams("brandId", setting.getBrandId());
        // The material serial is sent under the name filePath. sessionPeriod and isPreview are
        // passed as their int and boolean values.
        addParams("filePath", materialSn);
        addParams("sessionPeriod", sessionPeriod);
        addParams("isPreview", isPreview);
        addParams("lang", setting.getLang());
    }

    @Override
    public Object dataHandler(Object obj) {
        // 数据转型
        try {

            Gson gson = new Gson();
            // The field is only assigned when parsing succeeds, so after a failure it still holds
            // any earlier result while null is returned.
            materialData = gson.fromJson(obj.toString(), MaterialData.class);
        } catch (Exception e) {
            TraceLog.e(TAG, "Get materials parser error:" + e);
            // The failing request URL, its query string and the raw body are reported before
            // returning null.
            BugReportManager.getsInstance().reportIssue(url + paramsToGetString(), obj.toString(), e);
            return null;
        }
        return materialData;
    }

}
