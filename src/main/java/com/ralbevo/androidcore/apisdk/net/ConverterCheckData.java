/*
 * Inspects a raw JSON response body for a server error code before it is parsed, and throws a
 * RuntimeException carrying a Gson-serialized Entry.Status when the code counts as an error. Two
 * envelopes are recognized: one with "data" and a "status" object holding "code" and "msg", and
 * one with top-level "Code" and "Message". isErrorCode decides whether a code is an error, and
 * throwErrorCode builds the exception. The input string is returned unchanged when no error is
 * found.
 */
package com.ralbevo.androidcore.apisdk.net;

import com.google.gson.Gson;
import com.ralbevo.androidcore.apisdk.http.Entry;
import com.ralbevo.androidcore.utils.TraceLog;

import org.json.JSONException;
import org.json.JSONObject;

public class ConverterCheckData {
	
	private static final String TAG = ConverterCheckData.class.getSimpleName();
	
	// 伪境服务器预处理，回传的数据格式跟其他后台的格式略有不同
	private static final String CODE_GREEN_DAY = "Code";
	private static final String MESSAGE_GREEN_DAY = "Message";
	
	private static final String DATA = "data";
	private static final String STATUS = "status";
	private static final String CODE = "code";

	/**
	 * exceptHanderCodes may be null, and any code listed in it is treated as success. Text that is
	 * not a JSON object makes the JSONObject constructor throw; the handler below prints that and
	 * returns the input as is.
	 */
	public static String check(String strJSON, int[] exceptHanderCodes) {
		try {
			TraceLog.d(" check json = ", strJSON);
			// 判段是否是 伪境的数据格式
			JSONObject objJson = new JSONObject(strJSON);
			// Both keys must be present. A body with only one of them falls through to the
			// "Code"/"Message" check.
			if (objJson.has(DATA) && objJson.has(STATUS)) {
				JSONObject jsonObjectStatus = objJson.optJSONObject(STATUS);
				if (jsonObjectStatus.has(CODE)) {
					int code = jsonObjectStatus.getInt(CODE);
					if (isErrorCode(exceptHanderCodes, code)) {
						// 服务器返回了错误，而且没有在exceptHanderCodes中处理，则抛出异常
						String msg = jsonObjectStatus.getString("msg");
						TraceLog.e(" convert error msg "+msg+" code "+code);
						// throwErrorCode never returns normally, so an error code skips the return
						// of strJSON.
						throwErrorCode(code, msg);
					}
				} else {
					TraceLog.e(" convert error can not get code");
				}
			} else {
				if (objJson.has(MESSAGE_GREEN_DAY) && objJson.has(CODE_GREEN_DAY)) {
					int code = objJson.getInt(CODE_GREEN_DAY);
					if (isErrorCode(exceptHanderCodes, code)) {
						// 绿光服务器返回了错误，而且没有在exceptHanderCodes中处理，则抛出异常
						String msg = objJson.getString(MESSAGE_GREEN_DAY);
						throwErrorCode(code, msg);
					}
				} else {
					TraceLog.e(" convert error can not get data or status ");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return strJSON;
	}
	
	/**
	 * 处理伪境的错误返回码，统一转成Status
	 * @throws RuntimeException
	 */
	private static String throwErrorCode(int code, String msg) throws RuntimeException {
		Entry.Status status = new Entry.Status();
		status.setCode(code);
		status.setMsg(msg);
		Gson gson = new Gson();
		String toSave = gson.toJson(status);
		// The exception message is the status as JSON, so a catcher can parse code and msg back
		// out of it with Gson.
		throw new RuntimeException(toSave);
	}

	/**
	 * 判断是否是处理异常，100000和100202是兼容业务的处理
	 */
	private static boolean isErrorCode (int[] exceptHanderCodes, int code) {
		// Codes 0, 100000 and 100202 are never errors; any other code is an error unless
		// exceptHanderCodes lists it. Example: code 401 with {401} gives false, and with null
		// gives true.
		boolean isError = true;
		if (code == 100000 
				|| code == 0 
				|| code == 100202) { // 100000和100202是兼容业务的处理
			isError = false;
		}
		if (exceptHanderCodes != null) {
			for (int exceptHanderCode : exceptHanderCodes) {
				if (exceptHanderCode == code) {
					isError = false;
				}
			}
		}
		TraceLog.d(TAG, " isError code = ", String.valueOf(code));
		return isError;
	}
}
