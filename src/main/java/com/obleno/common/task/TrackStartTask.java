/*
 * Sends a tracking start request to the "track/2/start" endpoint of the stored API host, with
 * device, brand and app details taken from the shared settings. It then parses the JSON reply into
 * TrackStartData and, if that reply names an API host, writes new API and tutormeet hosts back
 * into those settings.
 */
package com.obleno.common.task;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.renronex.connect.HttpConnectTask;
import com.renronex.utils.SDKLog;
import com.obleno.common.TutorSetting;
import com.obleno.common.data.TrackStartData;

public class TrackStartTask extends HttpConnectTask {
	private final String TAG = "TrackStartTask";
	TutorSetting setting;
	private TrackStartData trackStartData;

	public TrackStartTask(Context context) {
		super(context);

		setting = TutorSetting.getInstance(context);
		// The URL is fixed at construction, so a host changed later by dataHandler only affects
		// tasks created afterwards.
		setUrl(setting.getApiHost() + "track/2/start");
	}

	public void setParams(String version, String pkgName, String marketName) {
		addParams("version", version);
		addParams("brandId", setting.getBrandId());
		addParams("deviceId", setting.getDeviceId());
		addParams("platform", "1");
		// Null or empty package and market names are left out of the request.
		if (!TextUtils.isEmpty(pkgName)) {
			addParams("pkgName", pkgName);
		}
		if (!TextUtils.isEmpty(marketName)) {
			addParams("market", marketName);
		}
	}
	@Override
	public Object dataHandler(Object obj) {
		try {
			Gson gson = new Gson();
			trackStartData = gson.fromJson(obj.toString(), TrackStartData.class);

			// Only a non-empty host replaces the settings; for example, a host h is stored as h
			// followed by "/mobcommon/webapi/".
			if (trackStartData.getApiHost() != null && trackStartData.getApiHost().length() > 0) {
				SDKLog.d(TAG, "set api hoast:" + trackStartData.getApiHost() + "/mobcommon/webapi/");
				setting.setApiHost(trackStartData.getApiHost() + "/mobcommon/webapi/");
				setting.setTutormeetHost(trackStartData.getTutormeetHost());
			}
		} catch (Exception e) {
			// Any failure, such as a null obj or malformed JSON, returns null instead of the data.
			SDKLog.e(TAG, "Test pass parser error:" + e);
			return null;
		}
		return trackStartData;
	}
}
