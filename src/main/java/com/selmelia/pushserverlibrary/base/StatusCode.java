package com.selmelia.pushserverlibrary.base;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.selmelia.pushserverlibrary.utils.SDKLog;

import java.io.Serializable;

/**
 * The Class StatusCode.
 */
public class StatusCode implements Serializable {

    /**
     * The 9000x codes are the ones this class assigns itself, through init and the setter methods
     * below.
     */
    public final static int CODE_ERROR_EXCEPTION = 90000;// error
    public final static int CODE_ERROR_BRAND_ID = 90001;// error
    public final static int CODE_ERROR_DEVICE_ID = 90002;// error
    public final static int CODE_ERROR_INTERNET = 90003;// error
    public final static int CODE_ERROR_TIME_OUT = 90004;// error
    public final static int CODE_ERROR_NOT_FOUND404 = 90005;// error
    public final static int CODE_ERROR_MISS_USERINFO = 90006;// error
    public final static int CODE_ERROR_JSON_ERROR = 90007;// error
    public final static int CODE_SUCCESS = 100000;// success
    public final static int TOKEN_EXPIRED = 100013;// Client Token 已經逾期。
    public final static int SESSION_RESULT_CONTAINS_ERRORS = 100202;// Session 結束後仍有錯誤訊息。

    public final static String MSG_ERROR_BRAND_ID = "initialization failed, wrong, or miss brand id";// error
    public final static String MSG_ERROR_DEVICE_ID = "initialization failed, can't get device id. call MobileApi.init() first.";// error
    public final static String MSG_ERROR_INTERNET = "bad internet.";// error
    public final static String MSG_ERROR_TIME_OUT = "connection time out.";// error
    public final static String MSG_ERROR_NOT_FOUND404 = "connect not found 404";// error
    public final static String MSG_ERROR_MISS_USERINFO = "miss user info, need login first.";// error
    public final static String MSG_ERROR_JSON_ERROR = "json data parser error.";// error
    public final static String MSG_SUCCESS = "success.";// success

    public int taskId;
    /**
     * -1 only until a constructor runs init, which always sets a code.
     */
    public int code = -1;
    public String msg;
    final String TAG = "StatusCode";

    /**
     * Instantiates a new status code.
     * @param context the context
     */
    public StatusCode(Context context) {
        init(context, false);
    }

    /**
     * Instantiates a new status code.
     * @param context the context
     * @param isInit the is init
     */
    public StatusCode(Context context, Boolean isInit) {
        init(context, isInit);
    }

    /**
     * Inits the  to check bad internet, need device id.
     * @param context the context
     * @param isInit the is init
     */
    private void init(Context context, boolean isInit) {
        SDKLog.d(TAG, "isInit=" + isInit);
        PushSetting mobileSetting = PushSetting.getInstance(context);
        // Checks run in a fixed order and the first match wins: no network, then empty brand id,
        // then, unless isInit, empty device id.
        if (!isInternetWork(context)) {
            code = CODE_ERROR_INTERNET;
            msg = MSG_ERROR_INTERNET;
        } else if (mobileSetting.getBrandId().length() == 0) {
            code = CODE_ERROR_BRAND_ID;
            msg = MSG_ERROR_BRAND_ID;
        } else if (!isInit) {
            if (mobileSetting.getDeviceId().length() == 0) {
                code = CODE_ERROR_DEVICE_ID;
                msg = MSG_ERROR_DEVICE_ID;
            } else {
                success();
            }
        } else {
            success();
        }

    }

    /**
     * Success.
     */
    public void success() {
        this.code = CODE_SUCCESS;
        this.msg = MSG_SUCCESS;
    }

    /**
     * Connect not fount.
     */
    public void connectNotFount() {
        this.code = CODE_ERROR_NOT_FOUND404;
        this.msg = MSG_ERROR_NOT_FOUND404;
    }

    /**
     * Connect time out.
     */
    public void connectTimeOut() {
        this.code = CODE_ERROR_TIME_OUT;
        this.msg = MSG_ERROR_TIME_OUT;
    }

    /**
     * Exception.
     *
     * @param msg the msg
     */
    public void exception(String msg) {
        this.code = CODE_ERROR_EXCEPTION;
        // Unlike the other setters, the message comes from the caller and may be null.
        this.msg = msg;
    }

    /**
     * Json Parser error.
     */
    public void jsonParserEoor() {
        this.code = CODE_ERROR_JSON_ERROR;
        this.msg = MSG_ERROR_JSON_ERROR;
    }

    /**
     * Need to login first.
     */
    public void missUserInfo() {
        this.code = CODE_ERROR_MISS_USERINFO;
        this.msg = MSG_ERROR_MISS_USERINFO;
    }

    /**
     * Check is success.
     *
     * @return true, if is success
     */
    public boolean isSuccess() {
        // 100202 counts as success as well as 100000, so isSuccess alone cannot tell them apart.
        return code == CODE_SUCCESS || SESSION_RESULT_CONTAINS_ERRORS == code;
    }

    /**
     * Check is connect to internet.
     *
     * @param context the context
     * @return true, if is internet work
     */
    public static boolean isInternetWork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();

        // A network that is still connecting counts as available.
        return !(netInfo == null || !netInfo.isConnectedOrConnecting());

    }

}
