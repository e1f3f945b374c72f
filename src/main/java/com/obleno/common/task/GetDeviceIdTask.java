/*
 * Targets the device newId endpoint; it adds no parameters, and its dataHandler returns null for
 * every reply.
 */
package com.obleno.common.task;

import android.content.Context;

import com.renronex.connect.HttpConnectTask;

public class GetDeviceIdTask extends HttpConnectTask {
	
	public GetDeviceIdTask(Context context) {
		super(context);
		setUrl(setting.getApiHost()+"/device/1/newId");
	}

	@Override
	public Object dataHandler(Object obj) {
		return null;
	}

}
