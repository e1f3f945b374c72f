/*
 * Obtains a device id for the current API host. getDeviceId looks for one in the setting, then in
 * a local file whose name includes the host's hashCode, and calls touchId when one is found or
 * newId otherwise. Both set the URL and device parameters and call execute(), and the reply's
 * deviceId is written back to both the setting and the file.
 */
package com.obleno.common.task;

import android.content.Context;
import android.util.Log;

import com.ixsaro.data.DeviceData;
import com.renronex.connect.HttpConnectTask;
import com.renronex.utils.DeviceUtils;
import com.renronex.utils.FileUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class InitMobileApi extends HttpConnectTask {
	String TAG = "InitMobileApi";
	String fileName = "device";
	String deviceId = "";
	FileUtils fileUtils;

	public InitMobileApi(Context context) {
		super(context);

		fileUtils = new FileUtils(context);
	}

	public void getDeviceId() {
		//partner and stage save different deviceId file
		fileName += setting.getApiHost().hashCode();
		Log.d(TAG, "fileName=" + fileName);

		// The setting takes precedence over the file. An id that is only whitespace counts as
		// missing, since the check below trims it.
		if (setting.getDeviceId().length() > 0) {
			deviceId = setting.getDeviceId();
		} else if (fileUtils.exists(fileName)) {
			deviceId = fileUtils.readFromFile(fileName);
		}
		Log.d(TAG, "length=" + deviceId.trim().length());
		if (deviceId.trim().length() > 0) {
			touchId();
		} else {
			newId();
		}
	}

	private void newId() {
		setUrl(setting.getApiHost() + "device/1/newId");
		addParams("mac", DeviceUtils.getMacAddress(context));
		addParams("imei", DeviceUtils.getImei(context));
		addParams("modifierId", DeviceUtils.getDeviceName());
		addParams("brandId", setting.getBrandId());
		execute();
	}

	private void touchId() {
		setUrl(setting.getApiHost() + "device/1/touchId");
		addParams("deviceId", deviceId);
		addParams("mac", DeviceUtils.getMacAddress(context));
		addParams("imei", DeviceUtils.getImei(context));
		addParams("modifierId", DeviceUtils.getDeviceName());
		addParams("brandId", setting.getBrandId());
		execute();
	}

	@Override
	public Object dataHandler(Object result) {
		return paser(result.toString());
	}

	private DeviceData paser(String jsonStr) {
		DeviceData data;
		try {
			data = new DeviceData();
			JSONObject jsonObj = new JSONObject(jsonStr.toString());
			// getString throws when deviceId is absent, so nothing is stored and null is returned.
			data.deviceId = jsonObj.getString("deviceId");
			setting.setDeviceId(data.deviceId);
			fileUtils.writeToFile(fileName, data.deviceId);
		} catch (JSONException e) {
			data = null;
		}
		return data;
	}
}
