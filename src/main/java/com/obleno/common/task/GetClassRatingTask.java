/*
 * Requests the class rating for one session of the child client serial from UserDataUtils, in the
 * app's language, and parses the reply into FeedbackData. setParams must run before the request.
 * dataHandler returns null after logging when Gson throws.
 */
package com.obleno.common.task;

import android.content.Context;

import com.google.gson.Gson;
import com.selmelia.business.module.login.UserDataUtils;
import com.renronex.connect.HttpConnectTask;
import com.obleno.common.data.FeedbackData;
import com.ralbevo.androidcore.utils.TraceLog;

public class GetClassRatingTask extends HttpConnectTask {
	final String TAG = "GetClassRatingTask";

	FeedbackData feedbackData;

	public GetClassRatingTask(Context context) {
		super(context);
		setUrl(setting.getApiHost() + "/aftersession/1/getClassRating");
	}

	public void setParams(String sessionSn) {
		addParams("clientSn", UserDataUtils.Companion.getUrlEncodeChildClientSn());
		addParams("brandId", setting.getBrandId());
		addParams("token", setting.getUserInfo().getToken());
		addParams("sessionSn", sessionSn);
		addParams("lang", setting.getLang());
	}

	@Override
	public Object dataHandler(Object obj) {
		try {
			Gson gson = new Gson();
			feedbackData = gson.fromJson(obj.toString(), FeedbackData.class);
		} catch (Exception e) {
			// Parse failures are only logged here, and no bug report is filed.
			TraceLog.e(TAG, "Enter parser error:" + e);
			return null;
		}
		return feedbackData;
	}

}
