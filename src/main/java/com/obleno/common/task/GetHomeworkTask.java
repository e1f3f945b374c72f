/*
 * Requests the homework for one session and material of the child client serial from UserDataUtils
 * and parses the reply into HomeworkData. On a parse error, dataHandler files a bug report with
 * the request URL and the raw reply, logs both, and returns null.
 */
package com.obleno.common.task;

import android.content.Context;

import com.google.gson.Gson;
import com.selmelia.business.module.login.UserDataUtils;
import com.renronex.connect.HttpConnectTask;
import com.obleno.common.data.HomeworkData;
import com.ralbevo.androidcore.bugreport.BugReportManager;
import com.ralbevo.androidcore.utils.TraceLog;

public class GetHomeworkTask extends HttpConnectTask {
	private final String TAG = "GetHomeworkTask";

	private HomeworkData homeworkData;

	public GetHomeworkTask(Context context) {
		super(context);
		setUrl(setting.getApiHost() + "aftersession/1/getHomeworkBySessionSn");
	}

	public void setParams(String sessionSn, String matSn) {
		addParams("clientSn", UserDataUtils.Companion.getUrlEncodeChildClientSn());
		addParams("brandId", setting.getBrandId());
        addParams("token", setting.getUserInfo().getToken());
		addParams("sessionSn", sessionSn);
		// The caller's matSn is sent under the key materialSn.
		addParams("materialSn", matSn);
	}

	@Override
	public Object dataHandler(Object obj) {
		try {
			Gson gson = new Gson();
			homeworkData = gson.fromJson(obj.toString(), HomeworkData.class);
		} catch (Exception e) {
			BugReportManager.getsInstance().reportIssue(url + paramsToGetString(), obj.toString(), e);
			TraceLog.e(TAG, "string:"+obj.toString());
			TraceLog.e(TAG, "Get homework parse error:" + e);
			return null;
		}
		return homeworkData;
	}

}
