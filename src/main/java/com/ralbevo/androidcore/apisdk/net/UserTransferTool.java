/*
 * Keeps the user data, API token, language and a standalone brand id in static fields backed by
 * SharedPreferences keys, so the interceptors can read them on every request. Each save writes
 * both the field and storage. Each getter loads from storage on first use, while its field is
 * null, and clear resets both. Values should be saved before requests go out, because the getters
 * fall back to empty strings or null when nothing is stored.
 */
package com.ralbevo.androidcore.apisdk.net;

import android.text.TextUtils;

import com.ralbevo.androidcore.utils.SharedPreferencesHelper;
import com.ralbevo.androidcore.utils.TraceLog;

public class UserTransferTool {

    final public static String USER_DATA_INFO = "UserTransferTool.USER_DATA_INFO";
    final public static String GREENDAY_APITOKEN = "UserTransferTool.GREENDAY_APITOKEN";
    final public static String MOBAPI_LANG = "UserTransferTool.MOBAPI_LANG";
    final public static String BRAND_ID = "UserTransferTool.BRAND_ID";

    /**
     * null in these fields means not yet loaded. A stored empty string is cached once read and
     * stops further reads.
     */
    static UserTransferData gTransferData = null;
    static String gApiToken = null;
    static String gMobapilang = null;
    static String gBrandId = null;

    /**
     * 用户信息
     *
     * @param data     用户信息
     * @param mobapilang 语言
     */
    public static void saveTransferData(UserTransferData data, String mobapilang) {
        // data must not be null, because toString is called on it before anything is stored.
        TraceLog.i(data.toString());
        gTransferData = data;
        SharedPreferencesHelper.saveObject(USER_DATA_INFO, data);

        gMobapilang = mobapilang;
        // commit writes synchronously, so the value is in storage when the method returns.
        SharedPreferencesHelper.getSharedPreferencesEdit()
                .putString(MOBAPI_LANG, mobapilang)
                .commit();
    }

    public static void saveApiToken(String apiToken) {
        TraceLog.i();
        gApiToken = apiToken;
        SharedPreferencesHelper.getSharedPreferencesEdit()
                .putString(GREENDAY_APITOKEN, apiToken)
                .commit();
    }

    public static void saveBrandId(String brandId) {
        TraceLog.i(brandId);
        gBrandId = brandId;
        SharedPreferencesHelper.getSharedPreferencesEdit()
                .putString(BRAND_ID, brandId)
                .commit();
    }

    public static void clear() {
        TraceLog.i();
        gTransferData = null;
        gApiToken = null;
        gMobapilang = null;
        gBrandId = null;
        // BRAND_ID is not removed from storage, so after clear, getBrandId reloads the brand id
        // saved earlier.
        SharedPreferencesHelper.getSharedPreferencesEdit().remove(USER_DATA_INFO)
                .remove(GREENDAY_APITOKEN)
                .remove(MOBAPI_LANG)
                .commit();
    }

    private static UserTransferData getTransferData() {
        TraceLog.i();
        if (gTransferData == null) {
            // If getObject yields null, the field stays null and storage is read again on the next
            // call.
            gTransferData = SharedPreferencesHelper.getObject(USER_DATA_INFO, UserTransferData.class);
        }
        return gTransferData;
    }

    static String getApiToken() {
        TraceLog.i();
        if (gApiToken == null) {
            // A missing key gives "", which is cached, and the APIToken header is then sent empty.
            gApiToken = SharedPreferencesHelper.getSharedPreferences().getString(GREENDAY_APITOKEN, "");
        }
        return gApiToken;
    }

    public static String getLang() {
        TraceLog.i();
        if (gMobapilang == null) {
            gMobapilang = SharedPreferencesHelper.getSharedPreferences().getString(MOBAPI_LANG, "");
        }
        return gMobapilang;
    }

    public static String getClientSn() {
        UserTransferData userTransferData = getTransferData();
        return userTransferData != null ? userTransferData.getClientSn() : "";
    }

    public static String getToken() {
        UserTransferData userTransferData = getTransferData();
        return userTransferData != null ? userTransferData.getToken() : "";
    }

    public static String getBrandId() {
        UserTransferData userTransferData = getTransferData();
        // 用户信息中没有品牌ID时，改用单独保存的品牌ID
        if (userTransferData != null && !TextUtils.isEmpty(userTransferData.getBrandId())){
            TraceLog.i(userTransferData.getBrandId());
            return userTransferData.getBrandId();
        }else {
            if (gBrandId == null) {
                gBrandId = SharedPreferencesHelper.getSharedPreferences().getString(BRAND_ID, null);
            }
            TraceLog.i(gBrandId);
            return gBrandId;
        }
    }

    public static String getGreendayClientSn() {
        UserTransferData userTransferData = getTransferData();
        return userTransferData != null ? userTransferData.getGreenDayClientSn() : "";
    }


    /**
     * Performs the same write as the language part of saveTransferData, for changing the language
     * on its own.
     */
    public static void setMobapiLang(String mobapilang){
        gMobapilang = mobapilang;
        SharedPreferencesHelper.getSharedPreferencesEdit()
                .putString(MOBAPI_LANG, mobapilang)
                .commit();
    }


}
