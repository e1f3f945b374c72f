/*
 * Holds the outcome of one request as a numeric code plus a message, starting out as success and
 * switched to a failure pair by the setter methods. Fixed codes in the 90000s cover client-side
 * failures. Server replies can replace the whole object with one parsed from their status JSON.
 * isSuccess decides which codes count as a good outcome.
 */
package com.dorvonex.base;

import android.content.Context;

import java.io.Serializable;

public class StatusCode implements Serializable{
	final String TAG = "StatusCode";

	//http
	public static final int CODE_ERROR_BRAND_ID = 90001;
	public static final int CODE_ERROR_DEVICE_ID = 90002;
	public static final int CODE_ERROR_INTERNET = 90003;
	public static final int CODE_ERROR_TIME_OUT = 90004;
	public static final int CODE_ERROR_NOT_FOUND404 = 90005;
	public static final int CODE_ERROR_MISS_USERINFO = 90006;
	public static final int CODE_ERROR_JSON_ERROR = 90007;
	public static final int CODE_ERROR_EXCEPTION = 90008;

	public static final int CODE_SUCCESS = 100000;
	public static final int CODE_SUCCESS_0 = 0;
	public static final String MSG_SUCCESS = "success.";
	public static final String MSG_ERROR_BRAND_ID = "initialization failed, wrong, or miss brand id";
	public static final String MSG_ERROR_DEVICE_ID = "initialization failed, can't get device id. call MobileApi.init() first.";
	public static final String MSG_ERROR_INTERNET = "bad internet.";
	public static final String MSG_ERROR_TIME_OUT = "connection time out.";
	public static final String MSG_ERROR_NOT_FOUND404 = "connect not found 404";
	public static final String MSG_ERROR_MISS_USERINFO = "miss user info, need login first.";
	public static final String MSG_ERROR_JSON_ERROR = "json data parser error.";

	// Session error
	public static final int LOGIN_FAILED = 100101;
	public static final int TOKEN_EXPIRED = 100013;
	public static final int SESSION_RESULT_CONTAINS_ERRORS = 100202;

	
	/**
	 * Starts at -1, but every constructor call runs success(), so a freshly built instance reads
	 * 100000 until a failure setter overwrites it.
	 */
	public int code = -1;
	public String msg;
	public int taskId;
	
	
	public StatusCode(Context context) {
		init(context);
	}
	
	private void init(Context context) {
		success();
	}
	
	public void success(){
		code = CODE_SUCCESS;
		msg  = MSG_SUCCESS;
	}
	public void connectNotFount(){
		code = CODE_ERROR_NOT_FOUND404;
		msg  = MSG_ERROR_NOT_FOUND404;
	}
	public void connectNoInternet(){
		code = CODE_ERROR_INTERNET;
		msg  = MSG_ERROR_INTERNET;
	}
	public void connectTimeOut(){
		code = CODE_ERROR_TIME_OUT;
		msg  = MSG_ERROR_TIME_OUT;
	}
	/**
	 * Unlike the other setters, the message is whatever text the caller passes, such as an
	 * exception message, which may be null.
	 */
	public void exception(String e){
		code = CODE_ERROR_EXCEPTION;
		msg  = e;
	}
	
	public void jsonParserEoor(){
		code = CODE_ERROR_JSON_ERROR;
		msg  = MSG_ERROR_JSON_ERROR;
	}
	public void missUserInfo(){
		code = CODE_ERROR_MISS_USERINFO;
		msg  = MSG_ERROR_MISS_USERINFO;
	}
	
	/**
	 * Three codes pass: 100000, 0 and 100202, so a session result flagged as containing errors is
	 * still treated as success; any other code, including -1, fails.
	 */
	public boolean isSuccess(){
		return code == CODE_SUCCESS || code == CODE_SUCCESS_0 || SESSION_RESULT_CONTAINS_ERRORS == code;
	}

}
