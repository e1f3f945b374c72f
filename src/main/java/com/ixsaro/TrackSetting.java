package com.ixsaro;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * IxsaRo 的设定：品牌、服务器、设备 id、上传的日志级别、界面样式
 */
public class TrackSetting {

    private static TrackSetting instance;

    private final SharedPreferences preferences;

    private TrackSetting(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("IxsaRoTrackSetting", Context.MODE_PRIVATE);
    }

    public static synchronized TrackSetting getInstance(Context context) {
        if (instance == null) {
            instance = new TrackSetting(context);
        }
        return instance;
    }

    public String getBrand() {
        return preferences.getString("brand", "");
    }

    public void setBrand(String brand) {
        preferences.edit().putString("brand", brand).apply();
    }

    public void setHostTyoe(int hostType) {
        preferences.edit().putInt("hostType", hostType).apply();
    }

    /**
     * 当前服务器，设备 id 按服务器分开保存
     */
    public String getState() {
        return String.valueOf(preferences.getInt("hostType", IxsaRoApi.TRACK_HOST_TW));
    }

    public String getApiHost() {
        switch (preferences.getInt("hostType", IxsaRoApi.TRACK_HOST_TW)) {
            case IxsaRoApi.TRACK_HOST_CN:
                return IxsaRoConstants.PRODUCTION_API_HOAST_CN;
            case IxsaRoApi.TRACK_HOST_DEVELOP:
                return IxsaRoConstants.DEVELOP_API_HOAST;
            case IxsaRoApi.TRACK_HOST_STAGE:
                return IxsaRoConstants.STAGE_API_HOAST;
            case IxsaRoApi.TRACK_HOST_PRE_PRODUCTION:
                return IxsaRoConstants.PRE_PRODUCTION_API_HOAST;
            case IxsaRoApi.TRACK_HOST_ERROR:
                return IxsaRoConstants.ERROR_API_HOAST;
            default:
                return IxsaRoConstants.PRODUCTION_API_HOAST_TW;
        }
    }

    public String getDeviceId() {
        return preferences.getString("deviceId" + getState(), "");
    }

    public void setDeviceId(String deviceId) {
        preferences.edit().putString("deviceId" + getState(), deviceId).apply();
    }

    public int getMsgUploadLevel() {
        return preferences.getInt("msgUploadLevel", IxsaRoApi.MSG_LEVEL_ERROR);
    }

    public void setMsgUploadLevel(int level) {
        preferences.edit().putInt("msgUploadLevel", level).apply();
    }

    public int getUiStyle() {
        return preferences.getInt("uiStyle", IxsaRoApi.UI_STYLE_PHONE);
    }

    public void setUiStyle(int uiStyle) {
        preferences.edit().putInt("uiStyle", uiStyle).apply();
    }
}
