/*
 * Holds one session's details as plain mutable state. Each private field has a matching getter,
 * and all fields except videoFileName have a setter, so callers fill an instance field by field
 * and read it back with no checks or derived values. Being Serializable, an instance can be
 * written out whole with Java object serialization. This works because every field type here
 * (strings, ints, longs and booleans) is itself serializable.
 */
package com.obleno.common.data;

import java.io.Serializable;

public class SessionInfoData implements Serializable{
    /**
     * The Sn identifiers in this class are strings. In SubscribeClassDetailData, consultantSn and
     * lobbySn are ints, so values moved between the two classes need converting.
     */
    private String sessionSn;
    private String materialSn;
    private String attendSn;
    private boolean canCancel;
    private int status;
    private int sessionType;
    private String title;
    /**
     * usePoints is a String here, whereas SubscribeClassInfoData keeps usePoints as a double, so
     * parse it before any arithmetic.
     */
    private String usePoints;
    private String lobbySn;
    /**
     * No setter writes this field, so ordinary Java calls can only read it.
     */
    private String videoFileName;
    private String titleEN;
    private String titleLocal;
    /**
     * startTime and endTime are longs kept apart from the HumanStartDate and HumanEndDate strings.
     * Nothing here keeps the two forms in step, so setting one does not update the other.
     */
    private long startTime;
    private long endTime;
    /**
     * These two fields start with a capital letter, so their setters assign them without "this.".
     * The lower-case parameter names never shadow them.
     */
    private String HumanEndDate;
    private String HumanStartDate;
    private String videoStartTime;
    /**
     * Exposed as isCycle() and setCycle(boolean), with the setter dropping the "is" prefix. This
     * pairing matters to any tool that matches accessors by bean naming.
     */
    private boolean isCycle;

    private String consultantSn;

    private String consultantName;

    public String getVideoFileName() {
        return videoFileName;
    }

    public String getTitleLocal() {
        return titleLocal;
    }

    public void setTitleLocal(String titleLocal) {
        this.titleLocal = titleLocal;
    }

    public String getLobbySn() {
        return lobbySn;
    }

    public void setLobbySn(String lobbySn) {
        this.lobbySn = lobbySn;
    }

    public int getSessionType() {
        return sessionType;
    }

    public void setSessionType(int sessionType) {
        this.sessionType = sessionType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUsePoints() {
        return usePoints;
    }

    public void setUsePoints(String usePoints) {
        this.usePoints = usePoints;
    }

    public String getAttendSn() {
        return attendSn;
    }

    public void setAttendSn(String attendSn) {
        this.attendSn = attendSn;
    }

    public String getSessionSn() {
        return sessionSn;
    }

    public void setSessionSn(String sessionSn) {
        this.sessionSn = sessionSn;
    }

    public boolean isCanCancel() {
        return canCancel;
    }

    public void setCanCancel(boolean canCancel) {
        this.canCancel = canCancel;
    }

    public String getConsultantSn() {
        return consultantSn;
    }

    public void setConsultantSn(String consultantSn) {
        this.consultantSn = consultantSn;
    }

    public String getMaterialSn() {
        return materialSn;
    }

    public void setMaterialSn(String materialSn) {
        this.materialSn = materialSn;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getHumanStartDate() {
        return HumanStartDate;
    }

    public void setHumanStartDate(String humanStartDate) {
        HumanStartDate = humanStartDate;
    }

    public String getHumanEndDate() {
        return HumanEndDate;
    }

    public void setHumanEndDate(String humanEndDate) {
        HumanEndDate = humanEndDate;
    }

    public String getTitleEN() {
        return titleEN;
    }

    public void setTitleEN(String titleEN) {
        this.titleEN = titleEN;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getConsultantName() {
        return consultantName;
    }

    public void setConsultantName(String consultantName) {
        this.consultantName = consultantName;
    }

    public String getVideoStartTime() {
        return videoStartTime;
    }

    public void setVideoStartTime(String videoStartTime) {
        this.videoStartTime = videoStartTime;
    }

    public boolean isCycle() {
        return isCycle;
    }

    public void setCycle(boolean cycle) {
        isCycle = cycle;
    }
}
