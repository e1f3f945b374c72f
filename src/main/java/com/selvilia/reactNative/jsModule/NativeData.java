/*
 * Carries app and user settings to React Native. NativeDataModule fills it and Gson serializes it,
 * so each field name becomes a JSON key and unset strings are left out under Gson's default null
 * handling.
 */
package com.selvilia.reactNative.jsModule;

public class NativeData {
    /*
        传给RN的原生数据
        version:app的version
        greenDayHost:app的Api地址
        mobHost:mobApi地址
     */
    private String clientSn;
    private int brandId;
    private int language;
    /**
     * NativeDataModule never changes platform and device, so they reach the JSON as 2 unless a
     * setter is called.
     */
    private int platform = 2;
    private int device = 2;
    private String version;
    private String greenDayHost;
    private String mobHost;
    /**
     * Stays null, and so is absent from the JSON, when no user info is stored.
     */
    private String userName;

    public String getClientSn() {
        return clientSn;
    }

    public void setClientSn(String clientSn) {
        this.clientSn = clientSn;
    }

    public int getBrandId() {
        return brandId;
    }

    public void setBrandId(int brandId) {
        this.brandId = brandId;
    }

    public int getLanguage() {
        return language;
    }

    public void setLanguage(int language) {
        this.language = language;
    }

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public int getDevice() {
        return device;
    }

    public void setDevice(int device) {
        this.device = device;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getGreenDayHost() {
        return greenDayHost;
    }

    public void setGreenDayHost(String greenDayHost) {
        this.greenDayHost = greenDayHost;
    }

    public String getMobHost() {
        return mobHost;
    }

    public void setMobHost(String mobHost) {
        this.mobHost = mobHost;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
