package com.ralbevo.track.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;

import android.telephony.TelephonyManager;

import com.ralbevo.track.common.MLSFConstans;
import com.ralbevo.track.flat.data.event.data.TSWInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

/**
 * 功能描述: 打点用的设备和应用信息
 */
public class TDeviceUtils {

    /**
     * 当前时间，按 TNetwork.getServerTime 记下的 SERVER_TIME_DIFF 校正为服务器时间
     */
    public static long getCurrentTimeMillis(Context context) {
        long diff = TSharedPreferencesUtils.getData(context, MLSFConstans.SERVER_TIME_DIFF, 0L);
        return System.currentTimeMillis() + diff;
    }

    /**
     * 品牌代码：按包名对应 MLSFConstans 的 BRAND_*
     */
    public static String getAppID(Context context) {
        String pkg = context.getPackageName();
        if (MLSFConstans.PAD_JR_PAK_NAME.equals(pkg)) {
            return MLSFConstans.BRAND_SELVILIA;
        } else if (MLSFConstans.PAD_RALBEVO_PAK_NAME.equals(pkg)) {
            return MLSFConstans.BRAND_RALBEVO;
        } else if (MLSFConstans.PAD_TUTOR_JR_PAK_NAME.equals(pkg)) {
            return MLSFConstans.BRAND_TUTORJR;
        } else if (MLSFConstans.PAD_TUTOR_PAK_NAME.equals(pkg)) {
            return MLSFConstans.BRAND_SELMELIA;
        }
        return pkg;
    }

    /**
     * 安装标识：已存过的沿用，否则新生成
     */
    public static int getUUID(Context context) {
        int uuid = TSharedPreferencesUtils.getData(context, "KEY_UUID", 0);
        if (uuid == 0) {
            uuid = UUID.randomUUID().hashCode() & 0x7FFFFFFF;
        }
        return uuid;
    }

    public static String getDisplayPixelsString(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    /**
     * 设备类型：MLSFConstans.PAD_PAK_NAME 中的包为 pad，否则为 phone
     */
    public static String getDeviceKey(Context context) {
        return Arrays.asList(MLSFConstans.PAD_PAK_NAME).contains(context.getPackageName())
                ? MLSFConstans.DEVICE_KEY_PAD : MLSFConstans.DEVICE_KEY_PHONE;
    }

    public static String getAppVersion(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    public static String getAppVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : String.valueOf(info.versionCode);
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return MLSFConstans.NET_WORK_WIFI;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return MLSFConstans.NET_WORK_2G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return MLSFConstans.NET_WORK_4G;
            default:
                return MLSFConstans.NET_WORK_3G;
        }
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getDeviceBrandVer() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 已安装的应用：包名、版本、是否启用
     */
    public static ArrayList<TSWInfo> getAppList(Context context) {
        ArrayList<TSWInfo> list = new ArrayList<>();
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            TSWInfo sw = new TSWInfo();
            sw.name = info.packageName;
            sw.ver = info.versionName;
            sw.status = info.applicationInfo == null || info.applicationInfo.enabled;
            list.add(sw);
        }
        return list;
    }
}
