/*
 * Submits a client's answers for one homework item and parses the server's JSON reply into
 * SubmitHomeworkData, which is stored in a field and returned from dataHandler. setParams adds the
 * identity fields, the homework serial and the source as given, and the questions text
 * URL-encoded.
 */
package com.obleno.common.task;

import android.content.Context;

import com.google.gson.Gson;
import com.selmelia.business.module.login.UserDataUtils;
import com.renronex.connect.HttpConnectTask;
import com.obleno.common.data.SubmitHomeworkData;
import com.ralbevo.androidcore.bugreport.BugReportManager;
import com.ralbevo.androidcore.utils.TraceLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SubmitHomeworkTask extends HttpConnectTask {
    private final String TAG = "GetHomeworkTask";

    private SubmitHomeworkData submitHomeworkData;

    public SubmitHomeworkTask(Context context) {
        super(context);

        setUrl(setting.getApiHost() + "aftersession/1/SubmitHomeworks");
    }

    public void setParams(String homeworkSn, String questions, String source) {
        addParams("clientSn", UserDataUtils.Companion.getUrlEncodeChildClientSn());
        addParams("brandId", setting.getBrandId());
        addParams("token", setting.getUserInfo().getToken());

        // The capitalised keys HomeworkSn and Questions are sent exactly as written, unlike the
        // camel-case keys used for the other fields.
        addParams("HomeworkSn", homeworkSn);
        addParams("source", source);

        String encodeStr;
        try {
            // If UTF-8 encoding failed, the raw questions text would be sent, so the Questions
            // field is added in every case.
            encodeStr = URLEncoder.encode(questions, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            encodeStr = questions;
        }
        addParams("Questions", encodeStr);
    }

    @Override
    public Object dataHandler(Object str) {

        try {
            Gson gson = new Gson();
            submitHomeworkData = gson.fromJson(str.toString(), SubmitHomeworkData.class);
        } catch (Exception e) {
            // The raw body is logged and then reported with the full request URL, so a parse
            // failure can be matched to its input.
            TraceLog.e(TAG, "string:" + str.toString());
            TraceLog.e(TAG, "Submit homework parse error:" + e);
            BugReportManager.getsInstance().reportIssue(url + paramsToGetString(), str.toString(), e);
            submitHomeworkData = null;
        }
        return submitHomeworkData;

    }
}
