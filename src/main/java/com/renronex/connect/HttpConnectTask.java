/*
 * Base class for this module's HTTP tasks: each subclass supplies dataHandler to turn a response
 * into its result. Both constructors load the shared TutorSetting for the context and set a
 * timeout of 60000. Before the inherited background work runs, doInBackground calls setToken,
 * which adds a fixed sdkVersion parameter to each request. The KEY_PARAM constants are parameter
 * names that subclasses can use when adding their own params.
 */
package com.renronex.connect;

import android.content.Context;

import com.obleno.common.TutorSetting;
import com.dorvonex.connect.BaseConnectTask;

public abstract class HttpConnectTask extends BaseConnectTask {

    public static final String KEY_PARAM_TOKEN = "token";
    public static final String KEY_PARAM_NUM = "num";
    public static final String KEY_PARAM_BEGIN_TIME = "beginTime";
    public static final String KEY_PARAM_END_TIME = "endTime";
    public static final String KEY_PARAM_START_TIME = "startTime";
    public static final String KEY_PARAM_ISDESC = "isDesc";
    public static final String KEY_PARAM_FROM_DEVICE = "fromDevice";
    public static final String KEY_PARAM_SESSION_TYPE = "sessionType";
    public static final String KEY_PARAM_LOBBY_SN = "lobbySn";
    public static final String KEY_PARAM_CLIENT_SN = "clientSn";
    public static final String KEY_PARAM_SDK_VERSION = "sdkVer";
    public static final String KEY_PARAM_ISCIRCLE = "isCircle";
    public static final String KEY_PARAM_PLATFORM = "platform";
    public static final String KEY_PARAM_DEVICE_ID = "deviceId";
    public static final String KEY_PARAM_EMAIL = "email";
    public final static String KEY_PARAM_LOCALE = "locale";
    public final static String KEY_PARAM_BRAND_ID = "brandId";
    public static final String KEY_PARAM_LANG = "lang";
    public static final String KEY_PARAM_DATA = "data";

    /**
     * Loaded for the given context in each constructor; it is public, so subclasses and callers
     * can read it.
     */
    public TutorSetting setting;

    public HttpConnectTask(Context c, String url) {
        super(c, url);
        setting = TutorSetting.getInstance(c);
        setTimeOut(60000);
    }


    public HttpConnectTask(Context c) {
        super(c);
        setting = TutorSetting.getInstance(c);
        setTimeOut(60000);
    }


    @Override
    abstract public Object dataHandler(Object obj);

    /**
     * Adds only the fixed sdkVersion parameter; a subclass that overrides it runs at the same
     * point, before each request.
     */
    protected void setToken() {
        addParams("sdkVersion", "1.0.0");
    }

    @Override
    protected Object doInBackground(Object... obj) {
        // Runs before super.doInBackground so the parameter is already added when the inherited
        // work starts.
        setToken();
        return super.doInBackground(obj);
    }
}
