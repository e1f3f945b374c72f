package com.selmelia.siena.util;

import android.content.Context;

/**
 * 客户端Log数据发送类
 */
public class LogUploadUtils {
    /**
     * The public static identifiers read "unInit" until something assigns them, and any class can
     * overwrite them.
     */
    private static LogUploadUtils sInstance;
    public static String appId = "unInit";
    public static String uuid = "unInit";
    public static String uid = "unInit";
    public static String sessionId = "unInit";
    public static String version = "unInit";
    private Context mContext;

    /**
     * Private, so instances can only be created from inside this class.
     */
    private LogUploadUtils(Context context) {
        mContext = context;
    }

    public static void initInstance(Context context) {
    }

    /**
     * 初始化数据
     * @param UUID UUID
     * @param logServerURL 上传日志的URI
     */
    public static void initConfig(String UUID, String logServerURL){
    }

    /**
     * 上传log数据
     * @param type eventType
     * @param id eventId
     * @param key eventKey
     * @param value eventValue
     * @param force bForce
     */
    public static void sendEvent(String type, final String id, final String key, String value, boolean force) {
    }

    /**
     * 停止上传
     */
    public static void stopAlarms(){
    }

    /**
     * 初始化上传
     */
    public static void initAlarms(){
    }

    /**
     * 设置Log服务器session信息
     * @param strSessionId sessionID
     * @param strUserId userID
     */
    public static void setSessionInfo(String strSessionId, String strUserId){
    }

    /**
     * 设置Log服务器sessionID
     * @param strSessionId sessionID
     */
    public static void setSessionId(String strSessionId){
    }

    /**
     * 设置Log服务器userID
     * @param strUserId userID
     */
    public static void setUserId(String strUserId){
    }

    private static void initVersion() {
    }

    private static void initAppPkgName(Context context) {
    }

    /**
     * 设置UUID
     */
    public static void setUUID(int moduleID){
    }

    private static void initUid() {
    }
}
