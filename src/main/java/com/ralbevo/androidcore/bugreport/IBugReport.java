package com.ralbevo.androidcore.bugreport;

import android.content.Context;

/**
 * Reporting backend behind BugReportManager. BuglyReport is the implementation it creates.
 */
public interface IBugReport {

    /**
     * 初始化
     * @param appCtx
     * @param appID
     * @param streamSDKVersion
     * @param tmPlusSdkVersion
     */
    void initBugReport(Context appCtx, String appID,String streamSDKVersion,String tmPlusSdkVersion);

    /**
     * 设置userId
     * @param id
     */
    void setUserId(String id);

    /**
     * 上报
     * @param throwable
     * @param thread
     */
    void postCatchedException(Throwable throwable,Thread thread);

    /**
     * 上报
     * @param msg
     */
    void reportIssue(String msg);

    /**
     * 上报
     * @param ex
     */
    void reportIssue(Throwable ex);

    /**
     * Reports a failed request from its URL path, raw body and cause. The Bugly implementation
     * masks passwords in the body.
     */
    void reportIssue(String path, String body, Throwable ex);

    /**
     * 记录日志
     * @param tag
     * @param msg
     */
    void i(String tag, String msg);


}
