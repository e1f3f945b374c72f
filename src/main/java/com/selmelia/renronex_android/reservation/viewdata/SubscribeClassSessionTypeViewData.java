package com.selmelia.renronex_android.reservation.viewdata;

/**
 * 订课页可选的课程类型
 */
public class SubscribeClassSessionTypeViewData {
    private int sessionType;
    private String sessionTypeName;

    public SubscribeClassSessionTypeViewData(int sessionType, String sessionTypeName) {
        this.sessionType = sessionType;
        this.sessionTypeName = sessionTypeName;
    }

    public int getSessionType() {
        return sessionType;
    }

    public String getSessionTypeName() {
        return sessionTypeName;
    }

    public void setSessionTypeName(String sessionTypeName) {
        this.sessionTypeName = sessionTypeName;
    }
}
