/*
 * Wires up the shared core services when the app starts and forwards user, token, brand and
 * language data to UserTransferTool. Its other methods toggle Retrofit logging and report a fixed
 * library version.
 */
package com.ralbevo.androidcore.utils;

import android.content.Context;

import com.ralbevo.androidcore.apisdk.net.UserTransferData;
import com.ralbevo.androidcore.apisdk.net.UserTransferTool;
import com.ralbevo.androidcore.apisdk.net.retrofit.RetrofitManager;
import com.ralbevo.androidcore.bugreport.BugReportManager;

/**
 * App Core init
 * DeviceInfo init
 * HttpsManager init
 * BugReportManager init
 */

public class CoreManager {

    /**
     * Starts device info, shared preferences, the Retrofit manager for the given host type and the
     * bug reporter, in that order. BugReportManager methods throw until this has run, and buglyId
     * is passed on as the Bugly app ID.
     */
    public static void init(Context applicationContext,
                            int host_type,
                            String applicationID,
                            String buglyId,
                            String streamSDKVersion,
                            String tmPlusSdkVersion) {
        // DeviceInfo init
        DeviceInfo.initialize(applicationContext,applicationID);
        // SharedPreferencesHelper init
        SharedPreferencesHelper.init(applicationContext);
        // HttpsManager init
        RetrofitManager.getInstance().initManager(applicationContext, host_type);
        // BugReportManager init
        BugReportManager.getsInstance().initBugReport(applicationContext,buglyId,streamSDKVersion,tmPlusSdkVersion);
    }

    /**
     * toggle retrofit log
     */
    public static void setRetrofitLog(boolean bSet) {

        // Logs the requested state before switching Retrofit logging on or off.
        TraceLog.i("bSet:"+bSet);
        RetrofitManager.getInstance().setLog(bSet);
    }

    public static void setUserInfoTransferData(UserTransferData userTransferData,String mobapilang) {

        UserTransferTool.saveTransferData(userTransferData,mobapilang);
    }

    public static void setGreenDayApiToken(String apiToken) {

        UserTransferTool.saveApiToken(apiToken);
    }

    public static void setDefaultBrandId(String brandId) {

        UserTransferTool.saveBrandId(brandId);
    }

    public static void clearUserData() {

        UserTransferTool.clear();
    }

    /**
     * Returns a fixed literal for this library, not the host app's version.
     */
    public static String version() {

        return "1.1.9";
    }

    /**
     * Passes only the language, without the transfer data that setUserInfoTransferData saves with
     * it.
     */
    public static void setMobapilang(String mobapilang){
        UserTransferTool.setMobapiLang(mobapilang);
    }
}
