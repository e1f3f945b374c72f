/*
 * A Gson-mapped result of one class operation, with a success flag, a count and error, message
 * texts and an optional invite info object, which can be passed between Android components as a
 * Parcelable. The Parcel constructor and writeToParcel must handle the same ten fields in the same
 * order with matching types, or the fields shift when unparcelled.
 */
package com.obleno.common.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ClassResultData implements Parcelable {

    /**
     * Android looks up the static CREATOR field by name to rebuild instances; it hands each Parcel
     * to the protected constructor.
     */
    public static final Parcelable.Creator<ClassResultData> CREATOR = new Parcelable.Creator<ClassResultData>() {
        @Override
        public ClassResultData createFromParcel(Parcel source) {
            return new ClassResultData(source);
        }

        @Override
        public ClassResultData[] newArray(int size) {
            return new ClassResultData[size];
        }
    };
    @SerializedName("errorCode")
    private String errorCode;
    @SerializedName("successCount")
    private String successCount;
    @SerializedName("isSuccess")
    private boolean isSuccess;
    @SerializedName("errorDesc")
    private String errorDesc;
    @SerializedName("startTime")
    private long startTime;
    @SerializedName("sessionType")
    private int sessionType;
    @SerializedName("message")
    private String message;
    @SerializedName("customMsg")
    private String customMsg;
    /**
     * The key canShowMGMInviteInfo is read into an MGMInviteInfo object; null is allowed and
     * passes through the parcel unchanged.
     */
    @SerializedName("canShowMGMInviteInfo")
    private MGMInviteInfo mgmInviteInfo;
    @SerializedName("customMsgLocal")
    private String customMsgLocal;

    /**
     * Reads in exactly the order writeToParcel writes, and the boolean arrives as one byte in
     * which any nonzero value means true.
     */
    protected ClassResultData(Parcel in) {
        this.errorCode = in.readString();
        this.successCount = in.readString();
        this.isSuccess = in.readByte() != 0;
        this.errorDesc = in.readString();
        this.startTime = in.readLong();
        this.sessionType = in.readInt();
        this.message = in.readString();
        this.customMsg = in.readString();
        // Needs MGMInviteInfo's class loader so the nested Parcelable can be found and rebuilt.
        this.mgmInviteInfo = in.readParcelable(MGMInviteInfo.class.getClassLoader());
        this.customMsgLocal = in.readString();
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getSuccessCount() {
        return successCount;
    }

    public void setSuccessCount(String successCount) {
        this.successCount = successCount;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public String getErrorDesc() {
        return errorDesc;
    }

    public void setErrorDesc(String errorDesc) {
        this.errorDesc = errorDesc;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public int getSessionType() {
        return sessionType;
    }

    public void setSessionType(int sessionType) {
        this.sessionType = sessionType;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getCustomMsg() {
        return customMsg;
    }

    public void setCustomMsg(String customMsg) {
        this.customMsg = customMsg;
    }

    public MGMInviteInfo getMGMInviteInfo() {
        return mgmInviteInfo;
    }

    public void setMGMInviteInfo(MGMInviteInfo mgmInviteInfo) {
        this.mgmInviteInfo = mgmInviteInfo;
    }

    public String getCustomMsgLocal() {
        return customMsgLocal;
    }

    public void setCustomMsgLocal(String customMsgLocal) {
        this.customMsgLocal = customMsgLocal;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.errorCode);
        dest.writeString(this.successCount);
        // True is written as byte 1 and false as byte 0, which matches the != 0 test on read.
        dest.writeByte(this.isSuccess ? (byte) 1 : (byte) 0);
        dest.writeString(this.errorDesc);
        dest.writeLong(this.startTime);
        dest.writeInt(this.sessionType);
        dest.writeString(this.message);
        dest.writeString(this.customMsg);
        dest.writeParcelable(this.mgmInviteInfo, flags);
        dest.writeString(this.customMsgLocal);
    }
}
