/*
 * Holds API paths, preference keys and one shared settings object with brand id, device id and a
 * tutormeet host. getInstance builds it lazily with double-checked locking, then init loads both
 * ids through the inherited read. setBrandId and setDeviceId change only fields until saveData
 * writes them. User data and login state come from UserDataUtils, and the API host comes from
 * HostManager.
 */
package com.obleno.common;

import android.content.Context;
import android.text.TextUtils;

import com.selmelia.business.databean.login.UserDataBean;
import com.selmelia.business.module.login.UserDataUtils;
import com.selmelia.business.module.startup.StartUtils;
import com.obleno.common.data.ConfigData;
import com.obleno.common.data.UserInfoData;
import com.renronex.utils.SettingConstants;
import com.ralbevo.androidcore.apisdk.net.retrofit.HostManager;
import com.ralbevo.core.common.LangSetting;

/**
 * API Util Setting
 */
public class TutorSetting extends SettingConstants {
    public static final String API_CONTRACT_GET_INFO = "contract/1/getcontractinfo";
    public static final String API_GET_EFFECTIVE_CONTRACT = "contract/2/getEffectiveContract";
    public static final String API_SESSION_RESERVE = "session/1/reserve";
    public static final String API_SESSION_GETPLAN = "session/1/getplan";
    public static final String API_SESSION_ENTER = "session/2/enter";
    public static final String API_SESSION_GETTIMETBL = "session/1/getTimeTbl";
    public static final String API_SESSION_CANCEL = "session/1/cancel";
    public static final String API_SESSION_TUTORMEETLOGIN = "login.do";
    public static final String API_SESSION_GETLEARNRECORD = "aftersession/1/getLearnRecord";
    public static final String API_SESSION_GETPERIOD = "beforesession/1/getTimetableforPeakHour";
    public static final String API_CHECK_NEWBIE_GIFT = "session/1/isNewbie";
    public static final String API_SESSION_GETRECOMMEND = "session/1/getRecommendLobbySessionList";

    /**
     * The SJ path ends in "?token=", so the token value is appended directly after it with no
     * separator.
     */
    public static final String API_HOST_PRODUCTION_AOSHU = "/ClassBooking/Reservation/MobilePortalIMO";
    public static final String API_HOST_PRODUCTION_AOSHU_HOMEWORK = "/Homeworkimo/homework/appimo";
    public static final String API_HOST_PRODUCTION_SJ = "/ClassBooking/Reservation/MobilePortal?token=";

    public static final String BRAND_ID = "BRAND_ID";
    public static final String DEVICE_ID = "DEVICE_ID";

    public static final String USER_INFO = "USER_INFO";
    public static final String CONFIG_SETTING = "CONFIG_SETTING";
    public static final String MOBCOMMON_NAME = "mobcommon"; // 正式環境用
    public static final String MOBCOMMON_TEST_NAME = "mobcommon_test"; // test environment use
    public static final String REGISTER_ADRESS_JP = "http://www.ralbevo.co.jp/";


    private String tutormeetHost;
    private String brandId;
    private String deviceId;
    private boolean isInit = false;

    private static volatile TutorSetting instance = null;

    private TutorSetting(Context ctx) {
        super(ctx);
    }

    public static TutorSetting getInstance(Context ctx) {
        if (instance == null) {
            synchronized (TutorSetting.class) {
                if (instance == null) {
                    // The application context keeps the singleton from holding an Activity; the
                    // first caller's context decides the instance, and later ctx arguments are
                    // ignored.
                    instance = new TutorSetting(ctx.getApplicationContext());
                    instance.init();
                }
            }
        }
        return instance;
    }

    private void init() {
        this.brandId = read(BRAND_ID); //品牌代碼

        this.deviceId = read(DEVICE_ID); // device id
        isInit = true;
    }

    public UserDataBean.Data getUserInfo() {
        return UserDataUtils.getUserDataBean();
    }

    public String getApiHost() {
        // Not stored here; each call reads from HostManager.
        return HostManager.getInstance().getApiHost(1);
    }

    public void setApiHost(String apiHost) {
        HostManager.getInstance().setHost(apiHost);
    }

    public String getTutormeetHost() {
        // The host from the startup tracking data is used only when none was set here; it is not
        // cached, so each call queries StartUtils again, and null comes back if both are absent.
        if (TextUtils.isEmpty(tutormeetHost) && StartUtils.Companion.getTrackStartData() != null) {
            return StartUtils.Companion.getTrackStartData().getTutormeetHost();
        }
        return tutormeetHost;

    }

    public void setTutormeetHost(String tutormeetHost) {
        this.tutormeetHost = tutormeetHost;
    }

    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(String _id) {
        this.brandId = _id;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setUserInfo(UserInfoData userInfo) {
        // Written through the inherited putObject; getUserInfo reads a different type from
        // UserDataUtils, not this stored object.
        putObject(USER_INFO, userInfo);
    }

    public void setConfigData(ConfigData configData) {
        putObject(CONFIG_SETTING, configData);
    }

    public void clearUserInfo() {
        UserDataUtils.Companion.clear();
    }

    public boolean isLogin() {
        return UserDataUtils.Companion.isLogin();
    }

    @Override
    public boolean saveData() {
        // A null id is skipped, so it is not written by this call.
        if (brandId != null)
            save(BRAND_ID, brandId);
        if (deviceId != null)
            save(DEVICE_ID, deviceId);

        // The result is whatever the superclass save reports; the save calls above have no result
        // of their own.
        return super.saveData();
    }

    public boolean isRALBEVO() {
        // Requires a non-null brandId; the id is a string, so it is compared with "4", not 4.
        return brandId.equals("4");
    }

    public String getLang() {
        // The brand id string is parsed to an int for LangSetting; a null or non-numeric id throws
        // NumberFormatException.
        return LangSetting.getLang(Integer.valueOf(getBrandId()));
    }
}
