/*
 * Sends a list of words for the current child client to the vocabulary delete endpoint and parses
 * the reply into DeleteVocabularyData.
 */
package com.obleno.common.task;

import android.content.Context;

import com.google.gson.Gson;
import com.selmelia.business.module.login.UserDataUtils;
import com.renronex.connect.HttpConnectTask;
import com.obleno.common.data.DeleteVocabularyData;
import com.ralbevo.androidcore.bugreport.BugReportManager;
import com.ralbevo.androidcore.utils.TraceLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;

public class DeleteVocabularyTask extends HttpConnectTask {
    private final String TAG = "DeleteVocabularyTask";

    public DeleteVocabularyTask(Context context) {
        super(context);
        setUrl(setting.getApiHost() + "vocabulary/2/delete");
    }

    public void setParams(ArrayList<String> vocabularyList) {
        JSONArray vocabularyJSONArray = new JSONArray();
        for (String word : vocabularyList) {
            try {
                // Each word is URL-encoded before it enters the JSON array, e.g. "ice cream"
                // becomes "ice+cream". The add task sends its words without this step.
                vocabularyJSONArray.put(URLEncoder.encode(word, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        addParams("token", setting.getUserInfo().getToken());
        addParams("clientSn", UserDataUtils.Companion.getUrlEncodeChildClientSn());
        addParams("brandId", setting.getBrandId());
        addParams("words", vocabularyJSONArray.toString());
    }

    private DeleteVocabularyData deleteVocabularyData;

    @Override
    public Object dataHandler(Object object) {
        try {
            Gson gson = new Gson();
            deleteVocabularyData = gson.fromJson(object.toString(), DeleteVocabularyData.class);
            return deleteVocabularyData;
        } catch (Exception e) {
            // A failure is logged, then reported through the overload that takes the request, the
            // raw reply and the exception, and null is returned.
            TraceLog.e(TAG, "string:" + object.toString());
            TraceLog.e(TAG, "Delete vocabulary parse error:" + e);
            BugReportManager.getsInstance().reportIssue(url + paramsToGetString(), object.toString(), e);
            return null;
        }
    }
}
