package com.obleno.common.data;

public class DemoBookPlan {
    private int brand;
    private String encryptedClientSn;
    private String degree;
    private long scheduleTime;

    public void setBrand(int brand) {
        this.brand = brand;
    }

    public void setEncryptedClientSn(String encryptedClientSn) {
        this.encryptedClientSn = encryptedClientSn;
    }

    public void setDegree(String degree) {
        this.degree = degree;
    }

    public void setScheduleTime(long scheduleTime) {
        this.scheduleTime = scheduleTime;
    }
}
