/*
 * A Gson-mapped description of one class session room, with ids, a random string, type and status
 * strings, and the consultant name, all kept as strings; isCustomerDemo tells demo rooms apart by
 * the room id alone.
 */
package com.obleno.common.data;

import com.google.gson.annotations.SerializedName;

public class ClassInfoData {
    @SerializedName("clientSn")
    private String clientSn; //顧客sn
    private String sessionSn; //課堂sn
    private String sessionRoomId; //伺服器id
    private String randStr; //加密碼
    private String classType;
    private String compStatus;
    private String userCompStatus;
    private String consultantName;

    public boolean isCustomerDemo(){
        // A case-sensitive substring test, so an id containing "Demo" does not match; a null
        // sessionRoomId throws NullPointerException.
        return sessionRoomId.contains("demo");
    }

    public String getClientSn() {
        return clientSn;
    }

    public void setClientSn(String clientSn) {
        this.clientSn = clientSn;
    }

    public String getSessionSn() {
        return sessionSn;
    }

    public void setSessionSn(String sessionSn) {
        this.sessionSn = sessionSn;
    }

    public String getSessionRoomId() {
        return sessionRoomId;
    }

    public void setSessionRoomId(String sessionRoomId) {
        this.sessionRoomId = sessionRoomId;
    }

    public String getRandStr() {
        return randStr;
    }

    public void setRandStr(String randStr) {
        this.randStr = randStr;
    }

    public String getClassType() {
        return classType;
    }

    public void setClassType(String classType) {
        this.classType = classType;
    }

    public String getCompStatus() {
        return compStatus;
    }

    public void setCompStatus(String compStatus) {
        this.compStatus = compStatus;
    }

    public String getUserCompStatus() {
        return userCompStatus;
    }

    public void setUserCompStatus(String userCompStatus) {
        this.userCompStatus = userCompStatus;
    }

    public String getConsultantName() {
        return consultantName;
    }

    public void setConsultantName(String consultantName) {
        this.consultantName = consultantName;
    }
}
