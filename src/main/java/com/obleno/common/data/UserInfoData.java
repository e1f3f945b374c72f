package com.obleno.common.data;

import android.content.Context;

import com.obleno.common.TutorSetting;

/**
 * Login result. LoginTask fills it through Gson, and TutorSetting stores it. Gson sets the public
 * fields directly, with private ones mapped by field name.
 */
public class UserInfoData {

    /**
     * Values for Identity. Identity starts at -1, which is none of these, and keeps -1 when the
     * response has no "Identity" key.
     */
    public static final int IDENTITY_IN_SERVICE = 1;
    public static final int IDENTITY_NOT_IN_SERVICE = 2;
    public static final int IDENTITY_NOT_MEMBER = 3;

    /**
     * LoginTask URL-encodes this before saving, so the stored value is already encoded. Encoding
     * it again would double-encode it.
     */
    public String clientSn;
    public boolean approve; // login successful ?
    public String token;
    public int brandId;
    public int level;

    public String webSite;
    public String account;
    public String usernameEn;
    public boolean isDemo;
    /**
     * The login response does not supply this. LoginTask copies in the password given to
     * setParams, and only after approval.
     */
    public String password;
    private String username; // showed name
    private boolean powerSession; //由登入回應API帶出
    private int[] availableSessionType; //可使用的SessionType
    private int[] effectiveSessionType; //有效合約的SessionType
    /**
     * Capitalised name, so Gson reads the JSON key "Identity".
     */
    private int Identity=-1;
    private boolean isInvitee ;

    /**
     * Reads back the object stored in TutorSetting under USER_INFO.
     */
    public static UserInfoData getUserInfo(Context context) {
        return TutorSetting.getInstance(context).getObject(TutorSetting.USER_INFO, UserInfoData.class);
    }

    /**
     * @return the password
     */
    public String getPassword() {
        return password;
    }

    /**
     * @param password
     *            the password to set
     */
    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * @return the clientSn
     */
    public String getClientSn() {
        return clientSn;
    }

    /**
     * @param clientSn
     *            the clientSn to set
     */
    public void setClientSn(String clientSn) {
        this.clientSn = clientSn;
    }

    /**
     * @return the approve
     */
    public boolean isApprove() {
        return approve;
    }

    /**
     * @param approve
     *            the approve to set
     */
    public void setApprove(boolean approve) {
        this.approve = approve;
    }

    /**
     * @return the account
     */
    public String getAccount() {
        return account;
    }

    /**
     * @param account
     *            the account to set
     */
    public void setAccount(String account) {
        this.account = account;
    }

    /**
     * @return the powerSession
     */
    public boolean isPowerSession() {
        return powerSession;
    }

    /**
     * @param powerSession the powerSession to set
     */
    public void setPowerSession(boolean powerSession) {
        this.powerSession = powerSession;
    }


    /**
     * @return the level
     */
    public int getLevel() {
        return level;
    }

    /**
     * @param level
     *            the level to set
     */
    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * @return the isDemo
     */
    public boolean isDemo() {
        return isDemo;
    }

    /**
     * @param isDemo
     *            the isDemo to set
     */
    public void setIsDemo(boolean isDemo) {
        this.isDemo = isDemo;
    }

    /**
     * @return the token
     */
    public String getToken() {
        return token;
    }

    /**
     * @param token
     *            the token to set
     */
    public void setToken(String token) {
        this.token = token;
    }

    /**
     * @return the username
     */
    public String getUsername() {
        return username;
    }

    /**
     * @param username
     *            the username to set
     */
    public void setUsername(String username) {
        this.username = username;
    }

    public int[] getAvailableSessionType() {
        return availableSessionType;
    }

    public void setAvailableSessionType(int[] availableSessionType) {
        this.availableSessionType = availableSessionType;
    }
    public int[] getEffectiveSessionType() {
        return effectiveSessionType;
    }

    public void setEffectiveSessionType(int[] effectiveSessionType) {
        this.effectiveSessionType = effectiveSessionType;
    }

    public int getIdentity() {
        return Identity;
    }

    public void setIdentity(int identity) {
        Identity = identity;
    }

    public boolean isInvitee() {
        return isInvitee;
    }

    public void setInvitee(boolean invitee) {
        isInvitee = invitee;
    }
}
