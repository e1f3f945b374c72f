package com.obleno.common.data;

public class TimeData {
    private long now;
    private long instantSessionTime;

    public long getNow() {
        return now;
    }

    public long getInstantSessionTime() {
        return instantSessionTime;
    }
}
