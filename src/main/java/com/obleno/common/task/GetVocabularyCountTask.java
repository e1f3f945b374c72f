/*
 * Asks the server for the user's vocabulary word count and maps the JSON reply onto
 * GetVocabularyCountData. setParams must run before the request so that the client serial, brand
 * and token are attached. dataHandler stores and returns the decoded object, or null after a
 * logged and reported parse error.
 */
package com.obleno.common.task;

import android.content.Context;

import com.google.gson.Gson;
import com.selmelia.business.module.login.UserDataUtils;
import com.renronex.connect.HttpConnectTask;
import com.obleno.common.data.GetVocabularyCountData;
import com.ralbevo.androidcore.bugreport.BugReportManager;
import com.ralbevo.androidcore.utils.TraceLog;

public class GetVocabularyCountTask extends HttpConnectTask {
    private final String TAG = "GetVocabularyCountTask";
    private GetVocabularyCountData getVocabularyCountData;


    public GetVocabularyCountTask(Context context) {
        super(context);
        setUrl(setting.getApiHost() + "vocabulary/1/getwordcount");
    }

    /**
     * Takes no arguments, because every value comes from UserDataUtils or the shared setting
     * object.
     */
    public void setParams() {
        addParams("clientSn", UserDataUtils.Companion.getUrlEncodeChildClientSn());
        addParams("brandId", setting.getBrandId());
        addParams("token", setting.getUserInfo().getToken());
    }

    @Override
    public Object dataHandler(Object string) {
        try {
            Gson gson = new Gson();
            // Gson returns null for an empty body instead of throwing, so a null result can mean
            // either an empty body or a parse failure.
            getVocabularyCountData = gson.fromJson(string.toString(), GetVocabularyCountData.class);

        } catch (Exception e) {
            TraceLog.e(TAG, "string:" + string.toString());
            TraceLog.e(TAG, "Get vocabulary count parse error:" + e);
            BugReportManager.getsInstance().reportIssue(url + this.paramsToGetString(), string.toString(), e);
            getVocabularyCountData = null;
        }
        return getVocabularyCountData;
    }
}
