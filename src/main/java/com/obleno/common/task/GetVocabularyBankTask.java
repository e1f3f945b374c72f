/*
 * Fetches a page of the user's vocabulary bank and decodes it into a list of VocabularyData. The
 * constructor fixes the endpoint and setParams fills the query. dataHandler parses the reply,
 * keeps the list in a field and also returns it.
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

public class GetVocabularyBankTask extends HttpConnectTask {
    private final String TAG = "GetVocabularyBankTask";

    /**
     * Values a caller can pass as the type argument of setParams; each is sent as its decimal
     * text.
     */
    public static final int ALL_VOCABULARY = 0;
    public static final int LAST_CLASS = 1;
    public static final int LAST_ADDED = 2;
    /**
     * Result of the latest dataHandler call; set to null when parsing throws.
     */
    private ArrayList<VocabularyData> vocabularyDatas;

    public GetVocabularyBankTask(Context context) {
        super(context);
        setUrl(setting.getApiHost() + "vocabulary/2/getBank");
    }

    /**
     * Paging is optional: with count 0 or below, neither wordCount nor pageIndex is sent. So count
     * 20 with page 3 adds both, while count 0 leaves page unused. Unlike GetVideoUrlTask, the
     * token here is read from setting's user info.
     */
    public void setParams(int count, int page, int type) {
        addParams("clientSn", UserDataUtils.Companion.getUrlEncodeChildClientSn());
        if(count > 0) {
            addParams("wordCount", Integer.toString(count));
            addParams("pageIndex", Integer.toString(page));
        }
        addParams("type", Integer.toString(type));
        addParams("brandId", setting.getBrandId());
        addParams("token", setting.getUserInfo().getToken());
        addParams("lang", setting.getLang());
    }

    @Override
    public Object dataHandler(Object string) {
        try {
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // VocabularyData items rather than untyped maps.
            Type vocabularyDataList = new TypeToken<ArrayList<VocabularyData>>() {
            }.getType();
            vocabularyDatas = gson.fromJson(string.toString(), vocabularyDataList);
        } catch (Exception e) {
            TraceLog.e(TAG, "string:" + string.toString());
            TraceLog.e(TAG, "Get vocabulary bank parse error:" + e);
            BugReportManager.getsInstance().reportIssue(url + this.paramsToGetString(), string.toString(), e);
            vocabularyDatas = null;
        }
        return vocabularyDatas;
    }

}
