/*
 * Describes one past session record for JSON binding with Gson. It holds the consultant, the
 * material, attendance flags and durations, course text, completion state and whether the member
 * has marked it as a favorite. Each field carries a @SerializedName whose key equals the field
 * name. Renaming a Java field therefore keeps the JSON key unless the annotation is changed too.
 * The getters and setters only copy values, so every check on content is left to the callers.
 */
package com.obleno.common.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class RecordSessionInfoData {
    @SerializedName("sessionSn")
    private String sessionSn;//SessionSn
    @SerializedName("canSetRating")
    private boolean canSetRating;//能否評分
    @SerializedName("consultantName")
    private String consultantName;//顧問名稱
    @SerializedName("consultantSn")
    private String consultantSn;//顧問Sn
    /**
     * Stored as an int; this class does not state or convert its unit.
     */
    @SerializedName("period")
    private int period;//上課時間長度
    @SerializedName("consultantImg")
    private String consultantImg;//顧問照片
    /**
     * The boolean is read through isAttend() and written through setAttend, and Gson fills it from
     * the "isAttend" key.
     */
    @SerializedName("isAttend")
    private boolean isAttend;//是否上過課
    /**
     * Kept apart from attendSesMinutes below; nothing here derives one from the other, so the two
     * values can disagree if the payload sends different ones.
     */
    @SerializedName("attendSestime")
    private int attendSestime;//上課總時間
    @SerializedName("materialSn")
    private String materialSn;//教材Sn
    /**
     * A long, which leaves room for a millisecond or second epoch value; the class does not
     * interpret it.
     */
    @SerializedName("attendDate")
    private long attendDate;//上課時間
    /**
     * A list of level strings; it stays null when the key is absent from the JSON.
     */
    @SerializedName("attendLevel")
    private ArrayList<String> attendLevel;
    @SerializedName("title")
    private String title;//課程title
    @SerializedName("introduction")
    private String introduction;//課程introduction
    /**
     * A String here, while the class type stored in NextSessionData is an int, so comparing the
     * two needs a conversion.
     */
    @SerializedName("classType")
    private String classType;//課程classType
    @SerializedName("attendSesMinutes")
    private int attendSesMinutes;//上課總時間(分鐘單位)
    /**
     * A plain int status; the class defines no named values for it.
     */
    @SerializedName("completeStatus")
    private int completeStatus;//完成狀態
    @SerializedName("isFavorite")
    private boolean isFavorite;//該課程是否被會員收藏

    /**
     * The explicit no-arg constructor lets instances be built empty and filled by setters or by
     * Gson.
     */
    public RecordSessionInfoData() {
    }

    public int getCompleteStatus() {
        return completeStatus;
    }

    public void setCompleteStatus(int completeStatus) {
        this.completeStatus = completeStatus;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public void setFavorite(boolean favorite) {
        isFavorite = favorite;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getClassType() {
        return classType;
    }

    public void setClassType(String classType) {
        this.classType = classType;
    }

    public String getSessionSn() {
        return sessionSn;
    }

    public void setSessionSn(String sessionSn) {
        this.sessionSn = sessionSn;
    }

    public String getConsultantSn() {
        return consultantSn;
    }

    public void setConsultantSn(String consultantSn) {
        this.consultantSn = consultantSn;
    }

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public String getConsultantImg() {
        return consultantImg;
    }

    public void setConsultantImg(String consultantImg) {
        this.consultantImg = consultantImg;
    }

    public boolean isAttend() {
        return isAttend;
    }

    public void setAttend(boolean attend) {
        isAttend = attend;
    }

    public int getAttendSestime() {
        return attendSestime;
    }

    public void setAttendSestime(int attendSestime) {
        this.attendSestime = attendSestime;
    }

    public String getMaterialSn() {
        return materialSn;
    }

    public void setMaterialSn(String materialSn) {
        this.materialSn = materialSn;
    }

    public long getAttendDate() {
        return attendDate;
    }

    public void setAttendDate(long attendDate) {
        this.attendDate = attendDate;
    }

    public ArrayList<String> getAttendLevel() {
        return attendLevel;
    }

    public void setAttendLevel(ArrayList<String> attendLevel) {
        this.attendLevel = attendLevel;
    }

    public String getConsultantName() {
        return consultantName;
    }

    public void setConsultantName(String consultantName) {
        this.consultantName = consultantName;
    }

    public int getAttendSesMinutes() {
        return attendSesMinutes;
    }

    public void setAttendSesMinutes(int attendSesMinutes) {
        this.attendSesMinutes = attendSesMinutes;
    }

    public boolean isCanSetRating() {
        return canSetRating;
    }

    public void setCanSetRating(boolean canSetRating) {
        this.canSetRating = canSetRating;
    }
}
