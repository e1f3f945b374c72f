/*
 * Holds the signed-in user's values, which UserTransferTool persists and reads back to fill
 * request headers and query parameters. The constructor sets all fields together, and the getters
 * hand them out, with the int brand id turned into a string.
 */
package com.ralbevo.androidcore.apisdk.net;

import android.text.TextUtils;

public class UserTransferData {

    //品牌ID
    private int brandId;
    //不能为空 公共参数
    private String clientSn;
    //不能为空 公共参数
    private boolean approve;
    //不能为空 公共参数
    private String token;
    //必传 公共参数
    private int Identity = -1;
    //必传 公共参数
    private String deviceId;
    //非必传 公共参数
    private String greenDayClientSn = "";


    public UserTransferData(int brandId, boolean approve, String clientSn, String token, int Identity, String deviceId, String greenDayClientSn) {
        this.brandId = brandId;
        this.approve = approve;
        this.clientSn = clientSn;
        this.token = token;
        this.Identity = Identity;
        this.deviceId = deviceId;
        this.greenDayClientSn = greenDayClientSn;
    }

    public String getBrandId() {
        // String.valueOf never gives an empty string, so UserTransferTool.getBrandId always
        // prefers this value over the separately saved one; for example, brand id 0 yields "0".
        return String.valueOf(brandId);
    }

    public void setBrandId(int brandId) {
        this.brandId = brandId;
    }

    public String getClientSn() {
        return clientSn;
    }

    public void setClientSn(String clientSn) {
        this.clientSn = clientSn;
    }

    public boolean isApprove() {
        return approve;
    }

    public void setApprove(boolean approve) {
        this.approve = approve;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getIdentity() {
        return Identity;
    }

    public void setIdentity(int Identity) {
        this.Identity = Identity;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        // Only this setter puts a fixed value in place of a null or empty id. The constructor
        // stores deviceId as given.
        if (!TextUtils.isEmpty(deviceId)) {
            this.deviceId = deviceId;
        } else {
            this.deviceId = "android_deviceid";
        }
    }

    public String getGreenDayClientSn() {
        return greenDayClientSn;
    }

    public void setGreenDayClientSn(String greenDayClientSn) {
        this.greenDayClientSn = greenDayClientSn;
    }
}
