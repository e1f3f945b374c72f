/*
 * Sends a list of words for the current child client to the vocabulary add endpoint and parses the
 * reply into AddVocabularyData. The constructor fixes the URL from the settings host, and
 * setParams has to add the parameters before the request goes out.
 */
package com.obleno.common.task;

import android.content.Context;

import com.google.gson.Gson;
import com.selmelia.business.module.login.UserDataUtils;
import com.renronex.connect.HttpConnectTask;
import com.obleno.common.data.AddVocabularyData;
import com.ralbevo.androidcore.bugreport.BugReportManager;
import com.ralbevo.androidcore.utils.TraceLog;

import java.util.ArrayList;

import org.json.JSONArray;

public class AddVocabularyTask extends HttpConnectTask {
    private final String TAG = "AddVocabularyTask";

    public AddVocabularyTask(Context context) {
        super(context);
        setUrl(setting.getApiHost() + "vocabulary/1/add");
    }

    public void setParams(ArrayList<String> vocabulary){
        // The words travel as JSON array text without URL-encoding, e.g. apple and pear give
        // ["apple","pear"] in the words parameter.
        JSONArray jsonArrVocabulary = new JSONArray();
        for (String word : vocabulary) {
            jsonArrVocabulary.put(word);
        }
        addParams("clientSn", UserDataUtils.Companion.getUrlEncodeChildClientSn());
        addParams("words", jsonArrVocabulary.toString());
        addParams("brandId", setting.getBrandId());
        addParams("token", setting.getUserInfo().getToken());
    }

    private AddVocabularyData addVocabularyData;

    @Override
    public Object dataHandler(Object object) {
        try {
            Gson gson = new Gson();
            addVocabularyData = gson.fromJson(object.toString(), AddVocabularyData.class);
            return addVocabularyData;
        } catch (Exception e) {
            TraceLog.e(TAG, "string:"+object.toString());
            TraceLog.e(TAG, "Add vocabulary parse error:" + e);
            BugReportManager.getsInstance().reportIssue(url+paramsToGetString()+object.toString());
            return null;
        }
    }
}
