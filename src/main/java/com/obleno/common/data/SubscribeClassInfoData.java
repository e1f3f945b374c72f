/*
 * Holds one bookable class slot: points, start and end times, session type and status, other
 * attendees, a display flag and a nested SubscribeClassDetailData. Gson fills it from JSON, and
 * Android passes it between components as a Parcelable. writeToParcel and the Parcel constructor
 * must handle the eight values in one shared order, with the nested detail going through its own
 * Parcelable code. isEqualData decides whether two slots are the same from start time, session
 * type and lobby.
 */
package com.obleno.common.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SubscribeClassInfoData implements Parcelable {
    public static final Parcelable.Creator<SubscribeClassInfoData> CREATOR = new Parcelable.Creator<SubscribeClassInfoData>() {
        @Override
        public SubscribeClassInfoData createFromParcel(Parcel in) {
            return new SubscribeClassInfoData(in);
        }

        @Override
        public SubscribeClassInfoData[] newArray(int size) {
            return new SubscribeClassInfoData[size];
        }
    };

    /**
     * Each key matches its field name here. Renaming a field therefore does not change the JSON
     * key it reads, as long as the annotation stays.
     */
    @SerializedName("otherAttend")
    private List<String> otherAttend;
    @SerializedName("usePoints")
    private double usePoints;            //消耗点数
    @SerializedName("startTime")
    private long startTime;
    @SerializedName("endTime")
    private long endTime;
    @SerializedName("sessionType")
    private int sessionType;
    @SerializedName("sessionStatus")
    private int sessionStatus;
    @SerializedName("classDetail")
    private SubscribeClassDetailData classDetail;  //具体课程数据
    /**
     * The key is exactly "isNotDiaplysUserPoint"; the extra parentheses do not change it. Input
     * must use this spelling for the flag to be read, or it stays false.
     */
    @SerializedName(("isNotDiaplysUserPoint"))
    private boolean isNotDiaplysUserPoint;

    /**
     * Lets code build an empty instance and fill it with setters, with every field starting at 0,
     * false or null.
     */
    public SubscribeClassInfoData() {

    }

    protected SubscribeClassInfoData(Parcel in) {
        usePoints = in.readDouble();
        startTime = in.readLong();
        endTime = in.readLong();
        sessionType = in.readInt();
        sessionStatus = in.readInt();
        // Passing the detail class's loader lets Android locate its CREATOR. A null written by
        // writeParcelable reads back as null.
        classDetail = in.readParcelable(SubscribeClassDetailData.class.getClassLoader());
        otherAttend = in.createStringArrayList();
        // The boolean travels as a byte written as 1 or 0, and any non-zero byte reads back as
        // true.
        isNotDiaplysUserPoint = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(usePoints);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        dest.writeInt(sessionType);
        dest.writeInt(sessionStatus);
        // The order here must match the constructor field for field: a double, two longs, two
        // ints, the nested parcelable, the string list and the flag byte.
        dest.writeParcelable(classDetail, flags);
        dest.writeStringList(otherAttend);
        dest.writeByte((byte) (isNotDiaplysUserPoint ? 1 : 0));
    }

    public List<String> getOtherAttend() {
        return otherAttend;
    }

    public void setOtherAttend(List<String> otherAttend) {
        this.otherAttend = otherAttend;
    }

    public double getUsePoints() {
        return usePoints;
    }

    public void setUsePoints(double usePoints) {
        this.usePoints = usePoints;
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

    public int getSessionType() {
        return sessionType;
    }

    public void setSessionType(int sessionType) {
        this.sessionType = sessionType;
    }

    public int getSessionStatus() {
        return sessionStatus;
    }

    public void setSessionStatus(int sessionStatus) {
        this.sessionStatus = sessionStatus;
    }

    public SubscribeClassDetailData getClassDetail() {
        return classDetail;
    }

    public void setClassDetail(SubscribeClassDetailData classDetail) {
        this.classDetail = classDetail;
    }

    /**
     * Both arguments must be non-null, because their getters are called directly. Two slots are
     * equal when startTime and sessionType match and, if both have a classDetail, their lobbySn
     * values match too. If either detail is null, the lobby is not compared. Example: start 1000
     * and type 3 on both with lobbySn 5 and 6 gives false, while the same pair with one detail
     * null gives true.
     */
    public static boolean isEqualData(SubscribeClassInfoData data1, SubscribeClassInfoData data2) {
        boolean isEqual = false;
        if (data1.getStartTime() == data2.getStartTime() && data1.getSessionType() == data2.getSessionType()) {
            if (data1.getClassDetail() != null && data2.getClassDetail() != null) {
                if (data1.getClassDetail().getLobbySn() == data2.getClassDetail().getLobbySn()) {
                    isEqual = true;
                }
            } else {
                isEqual = true;
            }
        }

        return isEqual;
    }

    public boolean isNotDiaplysUserPoint() {
        return isNotDiaplysUserPoint;
    }

    public void setNotDiaplysUserPoint(boolean notDiaplysUserPoint) {
        isNotDiaplysUserPoint = notDiaplysUserPoint;
    }
}
