/*
 * String keys for log parameters, used with LogMessageUtil.putParams; each constant's value is the
 * exact key stored in the map, so changing a value changes the key under which the data is held.
 */
package com.renronex.utils.logutils;

public class LogMessageKey {
    public static final String BRAND_ID = "brandId"; //		品牌值id
    public static final String CLIENT_SN = "clientSn";// 	客户SN
    public static final String SESSION_SN = "sessionSn";// 	课堂SN
    public static final String API_NAME = "apiName";//		方法
    public static final String REQUEST_URL = "requestURL";//	访问URL
    public static final String ERROR_INFO = "errorInfo";//		自定错误信息
    public static final String CRASH_INFO = "crashInfo";// 	崩溃日志
    public static final String CONSULTANT_ENTER = "consultantEnter";//顾问进入课堂
    public static final String VIDEO_STATUS = "videoStatus";// 视频的状态
    public static final String TARGET_INDEX = "targetIndex";//跳转到的页面
    public static final String TOTAL_PAGES = "totalPages";  //页面统计，共打开过多少个页面
    public static final String ENTER_CLASS = "enterClass";  //进入课堂
    public static final String CREATE_STREAMER = "createStreamer";  //创建流
    public static final String CONNECT_FMS = "connectFMS";  //链接fms服务器
}
