/*
 * Requests the attend list dates for the child client serial from UserDataUtils and parses the
 * JSON reply into AttendListData. setParams adds the serial, brand and token, and dataHandler
 * returns the parsed object, or null after logging if Gson throws.
 */
package com.obleno.common.task;

import android.content.Context;

import com.google.gson.Gson;
import com.selmelia.business.module.login.UserDataUtils;
import com.renronex.connect.HttpConnectTask;
import com.obleno.common.data.AttendListData;
import com.ralbevo.androidcore.utils.TraceLog;

public class GetAttendListTask extends HttpConnectTask {
	private final String TAG = "GetAttendListTask";
	private AttendListData attendListData;

	public GetAttendListTask(Context context) {
		super(context);
		setUrl(setting.getApiHost() + "session/1/getclientAttendListDate");
	}

	public void setParams() {
		addParams("clientSn", UserDataUtils.Companion.getUrlEncodeChildClientSn());
		addParams("brandId", setting.getBrandId());
		addParams("token", setting.getUserInfo().getToken());
	}

	@Override
	public Object dataHandler(Object obj) {
		try {
			Gson gson = new Gson();
			// A parse failure here is only logged and is not sent to BugReportManager.
			attendListData = gson.fromJson(obj.toString(), AttendListData.class);
		} catch (Exception e) {
			TraceLog.e(TAG, "Get attend list date parser error:" + e);
			return null;
		}
		return attendListData;
	}

}
