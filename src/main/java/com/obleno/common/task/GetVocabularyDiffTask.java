/*
 * Requests the vocabulary changes between two times and decodes the reply into
 * GetVocabularyDiffListData. The caller sets the window through setParams. dataHandler keeps the
 * decoded object in a field and returns it, replacing it with null when parsing throws.
 */
package com.obleno.common.task;

import android.content.Context;

import com.google.gson.Gson;
import com.selmelia.business.module.login.UserDataUtils;
import com.renronex.connect.HttpConnectTask;
import com.obleno.common.data.GetVocabularyDiffListData;
import com.ralbevo.androidcore.bugreport.BugReportManager;
import com.ralbevo.androidcore.utils.TraceLog;

public class GetVocabularyDiffTask extends HttpConnectTask {
    private final String TAG = "GetVocabularyDiffTask";

    private GetVocabularyDiffListData getVocabularyDiffListData;
    /**
     * These have the same values as the identically named constants in GetVocabularyBankTask.
     */
    public static final int ALL_VOCABULARY = 0;
    public static final int LAST_CLASS = 1;
    public static final int LAST_ADDED = 2;

    public GetVocabularyDiffTask(Context context) {
        super(context);
        setUrl(setting.getApiHost() + "vocabulary/1/getdiff");
    }

    /**
     * Both bounds are sent as the plain decimal text of the longs, so 1500 becomes "1500". No unit
     * conversion or ordering check is done here, so the caller must supply them in the form the
     * server expects.
     */
    public void setParams(long beginTime, long endTime) {
        addParams("clientSn", UserDataUtils.Companion.getUrlEncodeChildClientSn());
        addParams("beginTime", Long.toString(beginTime));
        addParams("endTime", Long.toString(endTime));
        addParams("brandId", setting.getBrandId());
        addParams("token", setting.getUserInfo().getToken());
    }

    @Override
    public Object dataHandler(Object string) {
        try {
            Gson gson = new Gson();
            // On success the field holds this decoded object until the next dataHandler call.
            getVocabularyDiffListData = gson.fromJson(string.toString(), GetVocabularyDiffListData.class);

        } catch (Exception e) {
            TraceLog.e(TAG, "string:" + string.toString());
            TraceLog.e(TAG, "Get vocabulary diff parse error:" + e);
            BugReportManager.getsInstance().reportIssue(url + this.paramsToGetString(), string.toString(), e);
            getVocabularyDiffListData = null;
        }
        return getVocabularyDiffListData;
    }
}
