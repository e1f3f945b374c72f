/*
 * Collects the string constants shared by the tracking code: key names, single-letter role and
 * client codes, short device, brand and network codes, event type names and four package names,
 * plus one time limit and two mutable static fields. Almost every KEY_ constant holds its own name
 * as its value; KEY_BRAND is the exception. MODE_NETWORK_LOCAL_TEST and SERVER_TIME_DIFF_V are not
 * final, so every class in the process reads and writes the same single copy.
 */
package com.ralbevo.track.common;

public class MLSFConstans {

    public static final String KEY_APP_ID = "KEY_APP_ID";
    public static final String KEY_CLASS_NUM = "KEY_CLASS_NUM";
    public static final String KEY_ROLE = "KEY_ROLE";
    public static final String KEY_PAGE_PATH = "KEY_PAGE_PATH";
    public static final String KEY_REF_PAGE_PATH = "KEY_REF_PAGE_PATH";
    public static final String KEY_PAGE_TITLE = "KEY_PAGE_TITLE";
    public static final String KEY_APP_CLIENT = "KEY_APP_CLIENT";
    public static final String KEY_CLIENT_SN = "KEY_CLIENT_SN";
    public static final String KEY_VERSION = "KEY_VERSION"; // version of mlsf
    public static final String KEY_APP_VERSION = "KEY_APP_VERSION";
    public static final String KEY_SESSION_ID = "KEY_SESSION_ID";
    public static final String KEY_UID = "KEY_UID";
    public static final String KEY_LEAD_SN = "KEY_LEAD_SN";
    public static final String KEY_LANGUAGE = "KEY_LANGUAGE";
    public static final String KEY_DEVICE_KEY = "KEY_DEVICE_KEY";
    public static final String KEY_PIXEL_SIZE = "KEY_PIXEL_SIZE";
    public static final String KEY_SCREEN_W = "KEY_SCREEN_W";
    public static final String KEY_SCREEN_H = "KEY_SCREEN_H";
    public static final String KEY_FLASH_VER = "KEY_FLASH_VER";
    public static final String KEY_SUPPORT_JAVA = "KEY_SUPPORT_JAVA";
    public static final String KEY_SUPPORT_COOKIE = "KEY_SUPPORT_COOKIE";
    public static final String KEY_HW_INFO_BRAND = "KEY_HW_INFO_BRAND";
    /**
     * The value here is "KEY_BRAND_V1", not the constant's name, so data written under this key
     * cannot be found with the literal string "KEY_BRAND".
     */
    public static final String KEY_BRAND = "KEY_BRAND_V1";
    public static final String KEY_USER_AGENT = "KEY_USER_AGENT";
    // only for APP
    public static final String KEY_SW_INFO_VER = "KEY_SW_INFO_VER";
    public static final String KEY_SW_INFO_NAME = "KEY_SW_INFO_NAME";
    public static final String KEY_SW_INFO_STATUS = "KEY_SW_INFO_STATUS";
    // SharedPreferences key
    public static final String KEY_MAC = "KEY_MAC";
    public static final String KEY_IP = "KEY_IP";
    // GPS info
    public static final String KEY_LATITUDE = "KEY_LATITUDE";
    public static final String KEY_LONGITUDE = "KEY_LONGITUDE";
    public static final String KEY_LOCATION_ADD = "KEY_LOCATION_ADD";
    // event
    public static final String KEY_IS_EVENT = "KEY_IS_EVENT";
    public static final String KEY_BRAND_VER = "KEY_BRAND_VER";
    /**
     * Event type values are plain capitalised words, unlike the KEY_ strings above.
     */
    public static final String EVENT_TYPE_EXCEPTION = "Exception";
    public static final String EVENT_TYPE_ACTION = "Action";
    public static final String EVENT_TYPE_STAY = "Stay";
    public static final String EVENT_TYPE_NEW = "New";
    public static final String EVENT_TYPE_JUMP = "Jump";
    public static final String EVENT_TYPE_LOG = "Log";
    public static final String KEY_CHANNEL = "KEY_CHANNEL";

    //pad 客户端
    public static final String ROLE_TEACHER = "T";
    public static final String ROLE_STUDENT = "S";
    public static final String APP_CLIENT = "a";

    /**
     * Device, brand and network codes below are short lowercase strings, and no two values within
     * a group repeat, so one string identifies one entry in its group.
     */
    public static final String DEVICE_KEY_PHONE = "apn";
    public static final String DEVICE_KEY_PAD = "apd";
    public static final String DEVICE_KEY_TV = "tv";

    public static final String BRAND_RALBEVO = "va";
    public static final String BRAND_SELVILIA = "vjr";
    public static final String BRAND_SELMELIA = "ta";
    public static final String BRAND_TUTORJR = "tjr";
    public static final String BRAND_JAPAN_RALBEVO = "ja"; // 日语
    public static final String BRAND_JAPAN_SELVILIA = "jjr"; // 日语小学
    //网络类型
    public static final String NET_WORK_WIFI = "wf";
    public static final String NET_WORK_2G = "2g";
    public static final String NET_WORK_3G = "3g";
    public static final String NET_WORK_4G = "4g";

    public static final String PAD_JR_PAK_NAME = "com.ralbevo.vipmobilejr";
    public static final String PAD_RALBEVO_PAK_NAME = "com.ralbevo.vipmobile";
    public static final String PAD_TUTOR_JR_PAK_NAME = "com.selmelia.new.tutormobilejr";
    public static final String PAD_TUTOR_PAK_NAME = "com.selmelia.renronex";
    /**
     * Holds the four pad package names in the order declared above: JR, main, tutor JR, tutor.
     */
    public static final String[] PAD_PAK_NAME = {PAD_JR_PAK_NAME,PAD_RALBEVO_PAK_NAME,PAD_TUTOR_JR_PAK_NAME,PAD_TUTOR_PAK_NAME};

    // For test only!
    public static boolean MODE_NETWORK_LOCAL_TEST = false;// 用于本地测试的开关。正式环境一定要为false

    /**
     * SharedPreferences key
     */
    public static final String KEY_SETTING_INIT_TIME = "KEY_SETTING_INIT_TIME";// setting文件初始化的时间。
    public static final String SERVER_TIME_DIFF = "SERVER_TIME_DIFF";// 服务器时间与手机时间差值

    /**
     * Evaluated in int arithmetic: 1000*60*60*24*7 = 604,800,000 milliseconds. That is seven days
     * and still below the int maximum of about 2.1 billion, so nothing overflows before the value
     * is widened to long.
     */
    public static final long SETTING_INIT_TIME_LIMIT =  1000*60*60*24*7;// setting文件初始化时间限制。

    /**
     * Starts at 0 and is not final. SERVER_TIME_DIFF above is only the key string, while this long
     * holds the difference value in memory for the whole process.
     */
    public static long SERVER_TIME_DIFF_V = 0;// 服务器时间与手机时间差值
}
