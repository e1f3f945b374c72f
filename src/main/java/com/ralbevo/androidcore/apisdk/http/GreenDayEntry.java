package com.ralbevo.androidcore.apisdk.http;

/**
 * 绿光服务器返回数据的基类，返回格式 {"Code": ..., "Message": ..., "Data": ...}
 */
public class GreenDayEntry {

    private int Code;
    private String Message;

    public int getCode() {
        return Code;
    }

    public String getMessage() {
        return Message;
    }
}
