/*
 * Logs a user into a TutorMeet class room. setParams builds the login URL from the host in
 * TutorMeetInitData, fills the form from the class info in EnterData, and then sends a log of the
 * outgoing request. dataHandler parses the reply into TutorMeetLoginData. The constructor sets no
 * URL, so setParams must run before the request is sent.
 */
package com.obleno.common.task;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.renronex.connect.HttpConnectTask;
import com.renronex.utils.logutils.LogMessageUtil;
import com.obleno.common.data.EnterData;
import com.obleno.common.data.TutorMeetInitData;
import com.obleno.common.data.TutorMeetLoginData;
import com.ralbevo.androidcore.bugreport.BugReportManager;
import com.ralbevo.androidcore.utils.TraceLog;

public class TutorMeetLoginTask extends HttpConnectTask {

    public String TAG = "TutorMeetLoginTask";
    private TutorMeetLoginData tutorMeetLoginData;
    /**
     * This is the log key under which the full request URL with its query string is recorded.
     */
    private final String RESQUEST_URL = "requestURL";

    /**
     * These are copied from the class info in setParams so that sentRequestMessageLogs can read
     * them.
     */
    private String clientSn;
    private String sessionSn;

    public TutorMeetLoginTask(Context context) {
        super(context);
        setMethod(2);
    }

    public void setParams(EnterData enterData, TutorMeetInitData tutorMeetInitData) {
        setUrl("https://" + tutorMeetInitData.WEB_AUTH_HOST + "/tutormeetweb/login.do");
        addParams("action", "tutormeetLogin");
        addParams("session_sn", enterData.getClassInfo().getSessionSn());
        addParams("user_sn", enterData.getClassInfo().getClientSn());
        addParams("session_room_id", enterData.getClassInfo().getSessionRoomId());
        addParams("session_room_rand_str", enterData.getClassInfo().getRandStr());
        addParams("class_type", enterData.getClassInfo().getClassType());
        addParams("comp_status", enterData.getClassInfo().getCompStatus());
        // user_comp_status is optional and is added only when it is non-null and non-empty, while
        // every other field is added exactly as returned.
        if (!TextUtils.isEmpty(enterData.getClassInfo().getUserCompStatus())) {
            addParams("user_comp_status", enterData.getClassInfo().getUserCompStatus());
        }
        clientSn = enterData.getClassInfo().getClientSn();
        sessionSn = enterData.getClassInfo().getSessionSn();

        // This call must come last, because the log reads clientSn, sessionSn and the parameters
        // already added through paramsToGetString.
        sentRequestMessageLogs();
    }

    @Override
    public Object dataHandler(Object str) {

        try {
            Gson gson = new Gson();
            tutorMeetLoginData = gson.fromJson(str.toString(), TutorMeetLoginData.class);
        } catch (Exception e) {

            BugReportManager.getsInstance().reportIssue(url + paramsToGetString(), str.toString(), e);
            TraceLog.e("Enter", "Enter parser error:" + e);
            tutorMeetLoginData = null;
        }

        return tutorMeetLoginData;
    }

    private void sentRequestMessageLogs() {
        LogMessageUtil logMessageUtil = new LogMessageUtil(context);
        logMessageUtil.putParams("clientSn", clientSn);
        logMessageUtil.putParams("sessionSn", sessionSn);
        logMessageUtil.putParams("brandId", setting.getBrandId());
        logMessageUtil.putParams("apiName", "login.do");
        // getUrl() here returns the login URL set at the start of setParams.
        logMessageUtil.putParams(RESQUEST_URL, getUrl() + paramsToGetString());
        logMessageUtil.sendLog(this, "enterClass");
    }
}
