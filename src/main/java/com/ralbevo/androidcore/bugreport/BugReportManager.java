/*
 * Routes crash and issue reports to one IBugReport backend, which initBugReport sets to a
 * BuglyReport. Callers get the lazily created singleton from getsInstance and must call
 * initBugReport first. Until then, every delegating method except reportIssue(Call, Throwable)
 * throws a RuntimeException naming this class. The Retrofit overload pulls out the request URL and
 * a UTF-8 copy of the request body before forwarding both.
 */
package com.ralbevo.androidcore.bugreport;

import android.content.Context;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.RequestBody;

import okio.Buffer;

import retrofit2.Call;

/**
 * 上报到Bugly
 */

public class BugReportManager {

    /**
     * Created on the first getsInstance call; the synchronized getter stops two concurrent first
     * callers from each building an instance.
     */
    private static BugReportManager sInstance=null;
    private static final String REPORT_LOG = " request onFailure http link = %s ,body = %s ";
    /**
     * Null until initBugReport runs; the null checks below use it as the initialized flag.
     */
    private IBugReport iBugReport=null;

    public static synchronized BugReportManager getsInstance() {

        if (sInstance == null) {
            sInstance  = new BugReportManager();
        }
        return sInstance;
    }

    public void initBugReport(Context appCtx, String appID,String streamSDKVersion,String tmPlusSdkVersion) {

        // Each call replaces any earlier backend with a new BuglyReport and initializes the SDK
        // again.
        iBugReport=new BuglyReport();
        iBugReport.initBugReport(appCtx,appID,streamSDKVersion,tmPlusSdkVersion);
    }

    public void setUserId(String id) {

        if(iBugReport!=null){
            iBugReport.setUserId(id);
        }else {

            throw new RuntimeException(getClass().getSimpleName() + " has not been init");
        }
    }

    public void postCatchedException(Throwable throwable, Thread thread) {

        if(iBugReport!=null){
            iBugReport.postCatchedException(throwable,thread);
        }else {

            throw new RuntimeException(getClass().getSimpleName() + " has not been init");
        }

    }

    public void reportIssue(String msg) {

        if(iBugReport!=null){
            iBugReport.reportIssue(msg);
        }else {

            throw new RuntimeException(getClass().getSimpleName() + " has not been init");
        }

    }

    public void reportIssue(Throwable ex) {

        if(iBugReport!=null){
            iBugReport.reportIssue(ex);
        }else {

            throw new RuntimeException(getClass().getSimpleName() + " has not been init");
        }

    }

    public void reportIssue(String path, String body, Throwable ex) {

        if(iBugReport!=null){
            iBugReport.reportIssue(path,body,ex);

        }else {

            throw new RuntimeException(getClass().getSimpleName() + " has not been init");
        }

    }

    public void reportIssue(Call call, Throwable t){

        // Without a request URL the report falls back to the plain Throwable overload, so the body
        // is dropped too.
        if (call != null && call.request() != null && call.request().url() != null) {
            iBugReport.reportIssue(call.request().url(). toString(), getBodyString(call), t);

        }else{

            reportIssue(t);
        }

    }


    public void i(String tag,String msg){

        if(iBugReport!=null){
            iBugReport.i(tag,msg);
        }else {

            throw new RuntimeException(getClass().getSimpleName() + " has not been init");
        }

    }


    /**
     * Writes the body into an Okio buffer and decodes it as UTF-8. A null body gives the text "
     * body is null ", and an IOException gives an empty string, so the result is never null.
     */
    private static String getBodyString(Call call){
        String bodyString;

        try {
            RequestBody body = call.request().body();
            if (body == null) {
                bodyString = " body is null ";

            } else {
                final Buffer buffer = new Buffer();
                body.writeTo(buffer);
                Charset charset = Charset.forName("UTF-8");
                bodyString = buffer.readString(charset);
            }
        } catch (IOException e) {
            e.printStackTrace();
            bodyString = "";
        }

        return bodyString;
    }

}
