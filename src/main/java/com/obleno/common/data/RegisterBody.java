/*
 * Request body for member registration, bound to JSON with Gson. Each field is mapped through
 * @SerializedName to a capitalized key, except isRoster, which keeps its lower-case key. Platform
 * and Device start at 2 and all other fields start at Java defaults. An empty body therefore still
 * sends those two values along with zeros, false and nulls. Callers fill the body through setters
 * before sending it.
 */
package com.obleno.common.data;

import com.google.gson.annotations.SerializedName;

public class RegisterBody {

    /**
     * Keys here are capitalized, so the JSON key differs from the Java field name; change the
     * annotation, not the field, to change what is sent.
     */
    @SerializedName("Name")
    private String name;//會員姓名
    @SerializedName("Password")
    private String password;//會員密碼
    @SerializedName("Cellphone")
    private String cellphone;//會員手機號碼
    @SerializedName("Email")
    private String email;//會員Email
    /**
     * Sent as an int ID, not as a text label.
     */
    @SerializedName("Sex")
    private int sex;//性別ID

    /**
     * Defaults to false unless setAutoActive is called.
     */
    @SerializedName("AutoActive")
    private boolean autoActive;//客戶註冊資料是否自動啟用
    @SerializedName("Brand")
    private int brand;//註冊品牌
    /**
     * Set to 2 at construction, so it is sent as 2 unless setPlatform changes it.
     */
    @SerializedName("Platform")
    private int platform = 2;//平台
    /**
     * Set to 2 at construction like platform, so it is sent as 2 unless setDevice changes it.
     */
    @SerializedName("Device")
    private int device = 2;//裝置
    @SerializedName("CountryId")
    private String countryId;//國家編號
    /**
     * A 0/1-style int under the key "isRoster", not a boolean, so it serializes as a number.
     */
    @SerializedName("isRoster")
    private int isRoster;//是否選課
    @SerializedName("AccountType")
    private int accountType;//帳戶類型ID
    @SerializedName("AgeAreaId")
    private int ageAreaId;//分類
    /**
     * Null by default, which Gson leaves out of the JSON unless it is set to include nulls.
     */
    @SerializedName("ParentMail")
    private String parentMail;//家長信箱
    /**
     * Free-form channel string; it has no default and is null unless set.
     */
    @SerializedName("Channel")
    private String channel;

    public RegisterBody() {
    }

    public String getName() {
        return name;
    }

    public void setName(String Name) {
        this.name = Name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getCellphone() {
        return cellphone;
    }

    public void setCellphone(String cellphone) {
        this.cellphone = cellphone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public boolean isAutoActive() {
        return autoActive;
    }

    public void setAutoActive(boolean autoActive) {
        this.autoActive = autoActive;
    }

    public int getBrand() {
        return brand;
    }

    public void setBrand(int brand) {
        this.brand = brand;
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

    public String getCountryId() {
        return countryId;
    }

    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }

    public int getIsRoster() {
        return isRoster;
    }

    public void setIsRoster(int isRoster) {
        this.isRoster = isRoster;
    }

    public int getAccountType() {
        return accountType;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public int getAgeAreaId() {
        return ageAreaId;
    }

    public void setAgeAreaId(int ageAreaId) {
        this.ageAreaId = ageAreaId;
    }

    public String getParentMail() {
        return parentMail;
    }

    public void setParentMail(String parentMail) {
        this.parentMail = parentMail;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }
}
