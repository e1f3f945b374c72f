package com.ralbevo.androidcore.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

/**
 * 设备和应用信息，CoreManager.init 时初始化
 */
public class DeviceInfo {

    public static String PackageName = "";
    public static String VersionName = "";
    public static int VersionCode = 0;
    public static String DeviceID = "";
    public static String AppCHANNEL = "";

    public static void initialize(Context context, String applicationID) {
        PackageName = applicationID;
        DeviceID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
            VersionName = info.versionName;
            VersionCode = info.versionCode;
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData != null && appInfo.metaData.get("UMENG_CHANNEL") != null) {
                AppCHANNEL = String.valueOf(appInfo.metaData.get("UMENG_CHANNEL"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            TraceLog.e(e);
        }
    }
}
