/*
 * Carries a list of SessionInfoData entries in the field Data, in addition to whatever the Entry
 * base class holds.
 */
package com.obleno.common.data.myclass;

import com.obleno.common.data.SessionInfoData;
import com.ralbevo.androidcore.apisdk.http.Entry;

import java.util.List;

public class MyClassData extends Entry {
	private List<SessionInfoData> Data;

	public List<SessionInfoData> getData() {
		return Data;
	}

	public void setData(List<SessionInfoData> data) {
		Data = data;
	}
	
}
