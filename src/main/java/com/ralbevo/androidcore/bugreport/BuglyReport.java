/*
 * Implements IBugReport on the Bugly SDK. Initialization starts crash reporting and attaches both
 * SDK versions as user data. Every report is posted as a caught exception. Text reports first pass
 * through replacePwd, which masks the password value, and are then wrapped in a new Throwable.
 */
package com.ralbevo.androidcore.bugreport;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.bugly.Bugly;
import com.tencent.bugly.CrashModule;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 上报到Bugly
 */

public class BuglyReport implements IBugReport{

    private String sdkVersion=null;
    private final String  TAG = BuglyReport.class.getSimpleName();
    private static String PASSWORD_KEY = "password";

    public BuglyReport() {
    }

    @Override
    public void initBugReport(Context appCtx, String appID,String streamSDKVersion,String tmPlusSdkVersion) {

        Log.i(TAG, "BuildConfig.DEBUG:true");
        // Kept in a field, but only the user-data call below reads it.
        sdkVersion=streamSDKVersion;

        CrashReport.initCrashReport(appCtx, appID, true);
        Bugly.init(appCtx, appID, true);
        CrashModule.getInstance().init(appCtx, true, null);

        CrashReport.putUserData(appCtx, "StreamSdk", sdkVersion);
        CrashReport.putUserData(appCtx, "TMPlusSdk", tmPlusSdkVersion);

    }

    @Override
    public void setUserId(String id) {

        CrashReport.setUserId(id);
    }

    @Override
    public void postCatchedException(Throwable throwable, Thread thread) {

        CrashReport.postCatchedException(throwable,thread);
    }

    @Override
    public void reportIssue(String msg) {

        // Masking runs here only when the text contains lowercase "password"; text with only
        // "Password" is posted as given.
        if (!TextUtils.isEmpty(msg) && msg.contains(PASSWORD_KEY)) {
            msg = replacePwd(msg);
        }
        Throwable throwable = new Throwable(msg);
        CrashReport.postCatchedException(throwable);
    }

    @Override
    public void reportIssue(Throwable ex) {

        CrashReport.postCatchedException(ex);
    }

    @Override
    public void reportIssue(String path, String body, Throwable ex) {

        // Only the body is masked; the path and the exception message go into the report
        // unchanged.
        String errorMsg = String.format(" path = %s  body = %s  msg = %s", path, replacePwd(body), ex.getMessage());
        Throwable throwable = new Throwable(errorMsg);
        CrashReport.postCatchedException(throwable);

    }


    @Override
    public void i(String tag, String msg) {

        BuglyLog.i(tag,msg);
    }

    /**
     * Returns "" for null or empty input. If the text contains "password" in any case, the whole
     * message is lowercased. Then the text of the first password=value match, up to the next '&',
     * is replaced everywhere with "******", so "a=1&password=abc&b=2" becomes "a=1&******&b=2".
     * Without such a pair, everything from "password" to the end becomes "**".
     */
    private static String replacePwd(String msg) {
        if (TextUtils.isEmpty(msg)) {
            msg = "";
        } else if (msg.toLowerCase().contains(PASSWORD_KEY)) {
            msg =msg. toLowerCase();
            String reg = "password=([^&]+)";
            Pattern pattern = Pattern.compile(reg);
            Matcher matcher = pattern.matcher(msg);
            if (matcher.find()) {
                msg = msg.replace(matcher.group(), "******");
            } else {
                msg = msg.replace(msg.toLowerCase().substring(msg.indexOf(PASSWORD_KEY), msg.length()), "**");
            }
        }
        return msg;
    }
}
