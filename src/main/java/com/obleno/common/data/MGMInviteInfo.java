/*
 * Says whether an invite slot may be shown, during which window and which link it leads to, and
 * lets that state travel as an Android Parcelable. It also implements Serializable. The Parcel
 * constructor and writeToParcel must list the four fields in the same order and with the same
 * types. CREATOR is the hook Android uses to rebuild instances from a Parcel.
 */
package com.obleno.common.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class MGMInviteInfo implements Parcelable, Serializable {
    //返回是否可以展示邀友版位
    private boolean canShow;
    //开始显示时间
    private long showStartTime;
    //结束显示时间
    private long showEndTime;
    //跳转链接
    private String showLink;

    /**
     * The only constructor reads from a Parcel, in the exact order writeToParcel writes. Adding a
     * field means adding it at the same position in both places.
     */
    protected MGMInviteInfo(Parcel in) {
        // The boolean travels as a single byte: any nonzero byte reads back as true, and
        // writeToParcel only ever writes 1 or 0.
        canShow = in.readByte() != 0;
        showStartTime = in.readLong();
        showEndTime = in.readLong();
        showLink = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (canShow ? 1 : 0));
        dest.writeLong(showStartTime);
        dest.writeLong(showEndTime);
        dest.writeString(showLink);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by Parcel readers to rebuild objects; newArray gives an array of nulls of the asked
     * size.
     */
    public static final Creator<MGMInviteInfo> CREATOR = new Creator<MGMInviteInfo>() {
        @Override
        public MGMInviteInfo createFromParcel(Parcel in) {
            return new MGMInviteInfo(in);
        }

        @Override
        public MGMInviteInfo[] newArray(int size) {
            return new MGMInviteInfo[size];
        }
    };

    public boolean isCanShow() {
        return canShow;
    }

    public void setCanShow(boolean canShow) {
        this.canShow = canShow;
    }

    public long getShowStartTime() {
        return showStartTime;
    }

    public void setShowStartTime(long showStartTime) {
        this.showStartTime = showStartTime;
    }

    public long getShowEndTime() {
        return showEndTime;
    }

    public void setShowEndTime(long showEndTime) {
        this.showEndTime = showEndTime;
    }

    public String getShowLink() {
        return showLink;
    }

    public void setShowLink(String showLink) {
        this.showLink = showLink;
    }

}
