/*
 * Requests the child client's class list for evaluation over a time range and parses the reply
 * into EvaluationData. Parse errors are logged and sent to the bug report with the request URL,
 * and the result is then null.
 */
package com.obleno.common.task;

import android.content.Context;

import com.google.gson.Gson;
import com.selmelia.business.module.login.UserDataUtils;
import com.renronex.connect.HttpConnectTask;
import com.obleno.common.data.EvaluationData;
import com.ralbevo.androidcore.bugreport.BugReportManager;
import com.ralbevo.androidcore.utils.TraceLog;

public class GetEvaluationListTask extends HttpConnectTask {
	private final String TAG = "GetEvaluationListTask";
	private EvaluationData evaluationData;

	public GetEvaluationListTask(Context context) {
		super(context);
		setUrl(setting.getApiHost() + "aftersession/2/getClassList");
	}

	public void setParams(long startTime, long endTime) {
		addParams("brandId", setting.getBrandId());
		addParams("clientSn", UserDataUtils.Companion.getUrlEncodeChildClientSn());
		// The times are sent as decimal strings exactly as passed, with no unit conversion, and
		// isDesc is always the string true.
		addParams("startTime", Long.toString(startTime));
		addParams("endTime", Long.toString(endTime));
		addParams("isDesc", "true");
		addParams("token", setting.getUserInfo().getToken());
	}

	@Override
	public Object dataHandler(Object obj) {
		try {
			Gson gson = new Gson();
			evaluationData = gson.fromJson(obj.toString(), EvaluationData.class);
		} catch (Exception e) {
			TraceLog.e(TAG, "Get evaluation list parse error:" + e);
			BugReportManager.getsInstance().reportIssue(url + paramsToGetString(), obj.toString(), e);
			return null;
		}
		return evaluationData;
	}

}
