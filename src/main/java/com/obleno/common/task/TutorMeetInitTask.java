/*
 * Fetches the TutorMeet configuration text file from the TutorMeet host and parses it as JSON into
 * TutorMeetInitData. Its WEB_AUTH_HOST is what TutorMeetLoginTask.setParams uses to build the
 * login URL, so this task must complete first.
 */
package com.obleno.common.task;

import android.content.Context;

import com.google.gson.Gson;
import com.renronex.connect.HttpConnectTask;
import com.obleno.common.data.TutorMeetInitData;
import com.ralbevo.androidcore.bugreport.BugReportManager;
import com.ralbevo.androidcore.utils.TraceLog;

public class TutorMeetInitTask extends HttpConnectTask {
    public String TAG = "TutorMeetLoginTask";

    public TutorMeetInitTask(Context context) {
        super(context);
        // No parameters are added, so the URL alone makes up the request.
        setUrl(setting.getTutormeetHost() + "/tutormeet/config/tutormeet_init.txt");

        setMethod(1);
    }

    @Override
    public Object dataHandler(Object str) {
        TutorMeetInitData tutorMeetInitData;
        try {
            Gson gson = new Gson();
            tutorMeetInitData = gson.fromJson(str.toString(), TutorMeetInitData.class);
        } catch (Exception e) {

            BugReportManager.getsInstance().reportIssue(url + paramsToGetString(), str.toString(), e);
            TraceLog.e("Enter", "Enter parser error:" + e);
            tutorMeetInitData = null;
        }

        return tutorMeetInitData;
    }

}
