package com.ixsaro.data;

public class DeviceData {
    public String deviceId;
}
