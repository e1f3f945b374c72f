/*
 * Looks up one consultant by serial and returns the first entry of the JSON array that the
 * endpoint replies with, parsed as ConsultantInfoData.
 */
package com.obleno.common.task;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renronex.connect.HttpConnectTask;
import com.obleno.common.data.ConsultantInfoData;
import com.ralbevo.androidcore.utils.TraceLog;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class GetConsultantInfoTask extends HttpConnectTask {
	final String TAG = "GetSessionInfoTask";

	public GetConsultantInfoTask(Context context) {
		super(context);
		setUrl(setting.getApiHost() + "consultant/1/getconsultantinfobysn");
	}

	public void setParams(String consultantSn) {
		addParams("brandId", setting.getBrandId());
		addParams("token", setting.getUserInfo().getToken());
		addParams("consultantSn", consultantSn);
	}

	@Override
	public Object dataHandler(Object obj) {
		ConsultantInfoData consultantInfoData;
		try {

			Gson gson = new Gson();
			Type listType = new TypeToken<ArrayList<ConsultantInfoData>>() {
			}.getType();
			ArrayList<ConsultantInfoData> arrayList = gson.fromJson(obj.toString(), listType);
			// Only the first element is kept. An empty array throws IndexOutOfBoundsException, and
			// a JSON null reply makes arrayList null so get throws. Both are caught, and
			// dataHandler returns null.
			consultantInfoData = arrayList.get(0);
		} catch (Exception e) {
			TraceLog.e(TAG, "Enter parser error:" + e);
			return null;
		}
		return consultantInfoData;
	}

}
