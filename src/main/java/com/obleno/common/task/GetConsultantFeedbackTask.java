/*
 * Requests the consultant feedback for one session and parses the reply, a JSON array, into a list
 * of ConsultantFeedbackData. On a parse error, dataHandler logs the raw reply and the error, files
 * a bug report with the request URL, and returns null.
 */
package com.obleno.common.task;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selmelia.business.module.login.UserDataUtils;
import com.renronex.connect.HttpConnectTask;
import com.obleno.common.data.ConsultantFeedbackData;
import com.ralbevo.androidcore.bugreport.BugReportManager;
import com.ralbevo.androidcore.utils.TraceLog;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class GetConsultantFeedbackTask extends HttpConnectTask {
	private final String TAG = "GetConsultantFeedbackTask";

	private ArrayList<ConsultantFeedbackData> consultantFeedbackDatum;

	public GetConsultantFeedbackTask(Context context) {
		super(context);
		setUrl(setting.getApiHost() + "aftersession/1/getConsultantFeeback");
	}

	public void setParams(String sessionSn) {
		addParams("clientSn", UserDataUtils.Companion.getUrlEncodeChildClientSn());
		addParams("brandId", setting.getBrandId());
		addParams("token", setting.getUserInfo().getToken());
		addParams("sessionSn", sessionSn);
	}

	@Override
	public Object dataHandler(Object obj) {
		try {
			Gson gson = new Gson();
			// TypeToken keeps the generic element type so Gson builds ConsultantFeedbackData items
			// rather than maps. A reply that is a JSON object instead of an array throws and takes
			// the null path.
			Type listType = new TypeToken<ArrayList<ConsultantFeedbackData>>() {
			}.getType();
			consultantFeedbackDatum = gson.fromJson(obj.toString(), listType);

		} catch (Exception e) {
			TraceLog.e(TAG, "string:"+obj.toString());
			TraceLog.e(TAG, "Get consultant feedback parse error:" + e);
			BugReportManager.getsInstance().reportIssue(url + paramsToGetString(), obj.toString(), e);
			return null;
		}
		return consultantFeedbackDatum;
	}

}
