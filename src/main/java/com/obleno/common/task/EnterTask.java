/*
 * Builds the request for the session enter endpoint, parses its JSON reply into an EnterData and
 * sends two log records around the call. setParams adds the query parameters, stores the client
 * and session serials that both log methods reuse, and then logs the request. dataHandler parses
 * the reply and logs the response fields. It returns the parsed object, or null when either the
 * parse or the response logging throws. setParams must run before the request so the parameters
 * and the stored serials are in place.
 */
package com.obleno.common.task;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.renronex.connect.HttpConnectTask;
import com.renronex.utils.logutils.LogMessageUtil;
import com.obleno.common.data.EnterData;
import com.ralbevo.androidcore.bugreport.BugReportManager;
import com.ralbevo.androidcore.utils.TraceLog;

public class EnterTask extends HttpConnectTask {
	public String TAG = "Enter";
	/**
	 * Keys for the response log record; only sentResponseMessageLogs uses them.
	 */
	private final String STATUS_CODE = "statusCode";
	private final String CAN_ENTER = "canEnter";
	private final String SESSION_ROOM_ID = "sessionRoomId";
	private final String RAND_STR = "randStr";
	private final String CLASS_TYPE = "classType";
	private final String COM_STATUS = "compStatus";

    /**
     * Kept from setParams so both log records carry the same serials; they stay null until
     * setParams runs.
     */
    private String clientSn;
    private String sessionSn;

	/**
	 * Set by dataHandler and read by sentResponseMessageLogs, so response logging must come after
	 * the parse.
	 */
	EnterData enterData;

	public EnterTask(Context context) {
		super(context);
		setUrl(setting.getApiHost() + "session/2/enter");
	}

	public void setParams(String clientSn, String sessionSn, String inviteeRecordSn, String lobbySn, String beginTime, boolean isDemo) {
		addParams("clientSn", clientSn);
		addParams("sessionSn", sessionSn);
		addParams("brandId", setting.getBrandId());
		// The demo flag replaces the logged-in user's identity with the fixed int 2, while the
		// other branch sends the user's identity as a string.
		if (isDemo)
			addParams("identity", 2);
		else
			addParams("identity", Integer.toString(setting.getUserInfo().getIdentity()));
		// Optional parameters are sent only when non-null and non-empty, since TextUtils.isEmpty
		// treats null as empty.
		if (!TextUtils.isEmpty(inviteeRecordSn))
			addParams("inviteeRecordSn", inviteeRecordSn);
		if (!TextUtils.isEmpty(lobbySn))
			addParams("lobbySn", lobbySn);
		if (!TextUtils.isEmpty(beginTime))
			addParams("beginTime", beginTime);

        addParams("token", setting.getUserInfo().getToken());

        this.clientSn = clientSn;
        this.sessionSn = sessionSn;

        // Runs after every addParams call so the logged request URL includes all the parameters
        // added above.
        sentRequestMessageLogs();
	}

	@Override
	public Object dataHandler(Object obj) {
		try {
			Gson gson = new Gson();
			enterData = gson.fromJson(obj.toString(), EnterData.class);

            // This call is inside the try, so any exception while building the response log also
            // goes to the bug report and makes dataHandler return null, even when the parse itself
            // worked.
            sentResponseMessageLogs();

		} catch (Exception e) {
			// The report carries the full request URL with its query string and the raw reply
			// text.
			BugReportManager.getsInstance().reportIssue(url + paramsToGetString(), obj.toString(), e);
			TraceLog.e("Enter", "Enter parser error:" + e);
			return null;
		}
		return enterData;
	}

    private void sentRequestMessageLogs() {
        LogMessageUtil logMessageUtil = new LogMessageUtil(context);
        logMessageUtil.putParams("clientSn", clientSn);
        logMessageUtil.putParams("sessionSn", sessionSn);
        logMessageUtil.putParams("brandId", setting.getBrandId());
        logMessageUtil.putParams("apiName", "session/2/enter");
        logMessageUtil.putParams("requestURL", getUrl() + paramsToGetString());
        logMessageUtil.sendLog(this, "enterClass");
    }

    private void sentResponseMessageLogs() {
        LogMessageUtil logMessageUtil = new LogMessageUtil(context);
        logMessageUtil.putParams("clientSn", clientSn);
        logMessageUtil.putParams("sessionSn", sessionSn);
        logMessageUtil.putParams("brandId", setting.getBrandId());
        logMessageUtil.putParams("apiName", "session/2/enter");
        logMessageUtil.putParams(STATUS_CODE, statusCode.code);
        logMessageUtil.putParams(CAN_ENTER, enterData.isCanEnter());
        logMessageUtil.putParams(SESSION_ROOM_ID, enterData.getClassInfo().getSessionRoomId());
        logMessageUtil.putParams(RAND_STR, enterData.getClassInfo().getRandStr());
        logMessageUtil.putParams(CLASS_TYPE, enterData.getClassInfo().getClassType());
        logMessageUtil.putParams(COM_STATUS, enterData.getClassInfo().getCompStatus());
        logMessageUtil.sendLog(this, "enterClass");
    }
}
