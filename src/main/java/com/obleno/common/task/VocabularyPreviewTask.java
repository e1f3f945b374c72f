/*
 * Fetches a vocabulary preview for one material, passing the word count through as text. The JSON
 * array reply is parsed into a list of VocabularyData, which dataHandler stores and returns.
 */
package com.obleno.common.task;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selmelia.business.module.login.UserDataUtils;
import com.renronex.connect.HttpConnectTask;
import com.obleno.common.data.VocabularyData;
import com.ralbevo.androidcore.bugreport.BugReportManager;
import com.ralbevo.androidcore.utils.TraceLog;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class VocabularyPreviewTask extends HttpConnectTask {
    private final String TAG = "VocabularyPreviewTask";
    private ArrayList<VocabularyData> vocabularyDatas;

    public VocabularyPreviewTask(Context context) {
        super(context);
        setUrl(setting.getApiHost() + "vocabulary/1/preview");
    }

    public void setParams(String materialSn, String wordCount) {
        addParams("clientSn", UserDataUtils.Companion.getUrlEncodeChildClientSn());
        addParams("materialSn", materialSn);
        addParams("brandId", setting.getBrandId());
        addParams("wordCount", wordCount);
        addParams("token", setting.getUserInfo().getToken());
        addParams("lang", setting.getLang());
    }

    @Override
    public Object dataHandler(Object str) {
        try {
            Gson gson = new Gson();
            // A TypeToken subclass keeps the ArrayList<VocabularyData> element type at runtime,
            // which a plain class literal loses to erasure; without it, Gson would fill the list
            // with generic maps.
            Type type = new TypeToken<ArrayList<VocabularyData>>() {
            }.getType();
            vocabularyDatas = gson.fromJson(str.toString(), type);

        } catch (Exception e) {
            TraceLog.e(TAG, "Vocabulary preview parse error:" + e);
            BugReportManager.getsInstance().reportIssue(url + paramsToGetString(), str.toString(), e);
            // After logging and reporting, the field is reset so that a failed parse never leaves
            // the previous list behind.
            vocabularyDatas = null;
        }
        return vocabularyDatas;
    }
}
