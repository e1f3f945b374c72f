/*
 * Keeps the push library's settings in memory and persists them through the SharedPreferences
 * wrapper it extends, as a single shared instance. On creation it loads the brand, client sn,
 * device id, stage flag and app version, picks the push host from the brand and stage flag, and
 * loads the tokens stored for the current client sn. Setters change memory only; saveData writes
 * the non-null fields and commits. logout queues removal of the current client's tokens and sn and
 * clears them in memory.
 */
package com.selmelia.pushserverlibrary.base;

import android.content.Context;

import com.ralbevo.androidcore.apisdk.net.retrofit.HostManager;

/**
 * 系統設定參數類別
 */
public class PushSetting extends SettingConstants {

    /**
     * Volatile for the double-checked locking in getInstance.
     */
    private volatile static PushSetting instance = null; // 單例物件

    public static final String BRAND_ID = "BRAND_ID";
    public static final String CLIENT_SN = "CLIENT_SN";
    public static final String GCM_TOKEN = "GCM_TOKEN";
    public static final String GETUI_TOKEN = "GETUI_TOKEN";
    public static final String IS_STAGE = "IS_STAGE";
    public static final String DEVICE_ID = "DEVICE_ID";
    public static final String APP_VERSION = "APP_VERSION";
    public static final String PUSH_HOST = "PUSH_HOST";
    public static final String PUSH_HOST_STAGE = "http://172.16.81.16/pushmsg_open/webapi/";
    public static final String PUSH_HOST_PRODUCTION = "https://push-api.example/pushmsg/webapi/";

    /**
     * Relative endpoint paths of the register-token and update-channel requests.
     */
    public static final String PUSH_REGISTER_TOKEN = "client/1/registclientapptoken";
    public static final String PUSH_UPDATE_CHANNEL = "client/1/addorupdateclientchannel";

    private String brandId; // 品牌別
    private String pushHostUrl; // 推播網址
    private String clientSn; // Client身份Id
    /**
     * Stored under a key prefixed by the client sn, so each client sn keeps its own token.
     */
    private String gcmToken; // GCM用Token
    private String getuiToken; // 個推用Token
    private boolean isStage;
    private String deviceId;
    private String appVersion;

    /**
     * 取得單一實體
     *
     * @param context Application Context
     * @return PushSetting單一實體
     */
    public static PushSetting getInstance(final Context context) {
        if (instance == null) {
            synchronized (PushSetting.class) {
                if (instance == null) {
                    // Built from the application context, so the singleton does not hold an
                    // Activity.
                    instance = new PushSetting(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * @param context Application Context
     */
    private PushSetting(Context context) {
        super(context);
        init();
    }

    /**
     * init
     */
    private void init() {
        // read(key) falls back to "", so brandId, clientSn, deviceId and appVersion are "" rather
        // than null when never saved.
        brandId = read(BRAND_ID);
        clientSn = read(CLIENT_SN);
        deviceId = read(DEVICE_ID);
        // Must be read before setHost, which chooses between the stage and production host from
        // it.
        isStage = readBoolean(IS_STAGE, false);
        setHost();

        // clientSn is "" when unsaved, so the tokens are then looked up under keys such as
        // "_GCM_TOKEN".
        if (clientSn != null) {
            gcmToken = read(clientSn + "_" + GCM_TOKEN, null);
            getuiToken = read(clientSn + "_" + GETUI_TOKEN, null);
        }

        appVersion = read(APP_VERSION);
    }

    /**
     * Set push host from brand id and isStage
     */
    public void setHost() {
        // Brands "1" to "4" all pick the same stage or production pair; any other value, such as
        // "", leaves pushHostUrl unchanged, which is null on the first load.
        switch (brandId) {
            case "1":
                if(isStage)
                    setPushHost(PUSH_HOST_STAGE);
                else
                    setPushHost(PUSH_HOST_PRODUCTION);
                break;
            case "2":
                if(isStage)
                    setPushHost(PUSH_HOST_STAGE);
                else
                    setPushHost(PUSH_HOST_PRODUCTION);
                break;
            case "3":
                if(isStage)
                    setPushHost(PUSH_HOST_STAGE);
                else
                    setPushHost(PUSH_HOST_PRODUCTION);
                break;
            case "4":
                if(isStage)
                    setPushHost(PUSH_HOST_STAGE);
                else
                    setPushHost(PUSH_HOST_PRODUCTION);
                break;
        }
    }

    /**
     * setPushHost
     *
     * @param pushHost
     */
    public void setPushHost(String pushHost) {
        pushHostUrl = pushHost;
    }

    /**
     * getPushHost
     *
     * @return
     */
    public String getPushHost() {
        // Resolves the stored host through HostManager instead of returning it as stored.
        return HostManager.getInstance().getHostUrl(pushHostUrl);
    }

    /**
     * setClientSn
     *
     * @param value
     */
    public void setClientSn(String value) {
        // Like the other setters, it changes memory only; saveData must follow to persist the
        // value.
        clientSn = value;
    }

    /**
     * getClientSn
     *
     * @return
     */
    public String getClientSn() {
        return clientSn;
    }

    /**
     * getBrandId
     *
     * @return
     */
    public String getBrandId() {
        return brandId;
    }

    /**
     * setBrandId
     *
     * @param value
     */
    public void setBrandId(String value) {
        brandId = value;
    }

    /**
     * getDeviceId
     *
     * @return
     */
    public String getDeviceId() {
        return deviceId;
    }

    /**
     * setDeviceId
     *
     * @param value
     */
    public void setDeviceId(String value) {
        deviceId = value;
    }

    /**
     * getGcmToken
     *
     * @return
     */
    public String getGcmToken() {
        return gcmToken;
    }

    /**
     * setGcmToken
     *
     * @param value
     */
    public void setGcmToken(String value) {
        gcmToken = value;
    }

    /**
     * getGetuiToken
     *
     * @return
     */
    public String getGetuiToken() {
        return getuiToken;
    }

    /**
     * setGetuiToken
     *
     * @param value
     */
    public void setGetuiToken(String value) {
        getuiToken = value;
    }

    /**
     * isStage
     *
     * @return
     */
    public boolean isStage() {
        return isStage;
    }

    /**
     * setIsStage
     *
     * @param value
     */
    public void setIsStage(boolean value) {
        isStage = value;
    }

    /**
     * getAppVersion
     *
     * @return
     */
    public String getAppVersion() {
        return appVersion;
    }

    /**
     * setAppVersion
     *
     * @param value
     */
    public void setAppVersion(String value) {
        appVersion = value;
    }

    @Override
    public boolean saveData() {

        // Null fields are skipped, so setting a field to null and saving leaves its earlier stored
        // value in place.
        if (brandId != null) {
            save(BRAND_ID, brandId);
        }

        if (clientSn != null) {
            save(CLIENT_SN, clientSn);

            // Tokens are written only while a client sn is set, under keys built from it.
            if (gcmToken != null) {
                save(clientSn + "_" + GCM_TOKEN, gcmToken);
            }
            if (getuiToken != null) {
                save(clientSn + "_" + GETUI_TOKEN, getuiToken);
            }
        }

        if (deviceId != null) {
            save(DEVICE_ID, deviceId);
        }

        if (appVersion != null) {
            save(APP_VERSION, appVersion);
        }

        // The stage flag is always written, since a boolean cannot be null.
        save(IS_STAGE, isStage);

        // Commits all pending edits at once and returns whether the write succeeded, including any
        // removals queued by logout.
        return super.saveData();
    }

    public void logout() {
        // The keys are built from clientSn before it is cleared below; putting null removes the
        // key, but nothing is committed until saveData runs.
        save(clientSn + "_" + GCM_TOKEN, null);
        save(clientSn + "_" + GETUI_TOKEN, null);
        save(CLIENT_SN, null);
        clientSn = null;
        gcmToken = null;
        getuiToken = null;
    }

}
