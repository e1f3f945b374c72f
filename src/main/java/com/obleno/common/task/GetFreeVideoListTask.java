/*
 * Requests the free videos of one category for a user type, in the app's language, and parses the
 * reply into FreeVideoCategoryListData. When parsing throws, it logs, files a bug report, and
 * returns null.
 */
package com.obleno.common.task;

import android.content.Context;

import com.google.gson.Gson;
import com.renronex.connect.HttpConnectTask;
import com.obleno.common.data.FreeVideoCategoryListData;
import com.ralbevo.androidcore.bugreport.BugReportManager;
import com.ralbevo.androidcore.utils.TraceLog;

public class GetFreeVideoListTask extends HttpConnectTask {
	private final String TAG = "GetFreeVideoListTask";
	private FreeVideoCategoryListData categoryList;

	public GetFreeVideoListTask(Context context) {
		super(context);
		setUrl(setting.getApiHost() + "freesession/1/getFreeVideoList");
	}

	public void setParams(int category, int userType) {
		addParams("brandId", setting.getBrandId());
		// Both ints are sent as decimal strings, and no token or client serial goes with this
		// request.
		addParams("category", Integer.toString(category));
		addParams("userType", Integer.toString(userType));
		addParams("lang", setting.getLang());
	}

	@Override
	public Object dataHandler(Object obj) {
		try {
			Gson gson = new Gson();
			categoryList = gson.fromJson(obj.toString(), FreeVideoCategoryListData.class);
		} catch (Exception e) {
			TraceLog.e(TAG, "Get free video list parse error:" + e);
			BugReportManager.getsInstance().reportIssue(url + paramsToGetString(), obj.toString(), e);
			return null;
		}
		return categoryList;
	}

}
