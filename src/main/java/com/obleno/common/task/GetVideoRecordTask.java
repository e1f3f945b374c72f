/*
 * Loads video records for a date range and parses the reply into SessionHistoryData. The result
 * goes to RalbevoUtils.set30m1v1SessionHistory before being returned. The two-argument setParams
 * adds the client, brand, range, token and language fields, and the four-argument one calls it
 * first and then adds paging. A partial-cache flag is kept with a getter and setter, and the
 * constructor takes a CacheUtils instance from the context.
 */
package com.obleno.common.task;

import android.content.Context;

import com.google.gson.Gson;
import com.selmelia.business.module.login.UserDataUtils;
import com.renronex.connect.HttpConnectTask;
import com.renronex.utils.CacheUtils;
import com.renronex.utils.RalbevoUtils;
import com.obleno.common.data.SessionHistoryData;
import com.ralbevo.androidcore.bugreport.BugReportManager;
import com.ralbevo.androidcore.utils.TraceLog;

public class GetVideoRecordTask extends HttpConnectTask {

    private final String TAG = "GetVideoRecordTask";

    private boolean isPartialCached = false;
    private CacheUtils cacheUtils;
    private SessionHistoryData sessionHistoryData;

    public GetVideoRecordTask(Context context) {
        super(context);
        setUrl(setting.getApiHost() + "session/2/getVideoRecords");
        cacheUtils = CacheUtils.getInstance(context);
    }

    public void setParams(long startDate, long endDate) {
        if (isPartialCached) {
        }
        addParams("clientSn", UserDataUtils.Companion.getUrlEncodeChildClientSn());
        addParams("brandId", setting.getBrandId());
        // The dates go out as decimal strings, so 1000 becomes "1000".
        addParams("startDate", Long.toString(startDate));
        addParams("endDate", Long.toString(endDate));
        addParams("token", setting.getUserInfo().getToken());
        addParams("lang", setting.getLang());

    }

    /**
     * Calls the two-argument version first, so one call yields the full field set plus page and
     * recordcount, both passed as int.
     */
    public void setParams(long startDate, long endDate, int page, int recordcount) {
        setParams(startDate, endDate);
        addParams("page", page);
        addParams("recordcount", recordcount);
    }

    public boolean isPartialCached() {
        return isPartialCached;
    }

    public void setPartialCached(boolean isPartialCached) {
        this.isPartialCached = isPartialCached;
    }

    @Override
    public Object dataHandler(Object obj) {
        // 数据转型

        try {
            Gson gson = new Gson();
            sessionHistoryData = gson.fromJson(obj.toString(), SessionHistoryData.class);
            // Only reached when parsing succeeded. If storing throws, the catch reports it like a
            // parse error and null is returned.
            RalbevoUtils.set30m1v1SessionHistory(sessionHistoryData);
        } catch (Exception e) {
            e.printStackTrace();
            // The report carries the URL with its query string and the raw body of the failing
            // response.
            BugReportManager.getsInstance().reportIssue(url + paramsToGetString(), obj.toString(), e);
            TraceLog.e(TAG, "Get video record parse error:" + e);
            return null;
        }

        return sessionHistoryData;
    }
}
