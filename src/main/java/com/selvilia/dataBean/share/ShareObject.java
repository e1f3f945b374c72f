package com.selvilia.dataBean.share;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 分享内容bean
 */
public class ShareObject implements Parcelable {
    public String url;
    public String picUrl;
    public String title;
    public String msg;

    public ShareObject() {
    }

    public static ShareObject create(String url, String picUrl, String title, String msg) {
        ShareObject shareObject = new ShareObject();
        shareObject.url = url;
        shareObject.picUrl = picUrl;
        shareObject.title = title;
        shareObject.msg = msg;
        return shareObject;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.url);
        dest.writeString(this.picUrl);
        dest.writeString(this.title);
        dest.writeString(this.msg);
    }

    protected ShareObject(Parcel in) {
        this.url = in.readString();
        this.picUrl = in.readString();
        this.title = in.readString();
        this.msg = in.readString();
    }

    public static final Creator<ShareObject> CREATOR = new Creator<ShareObject>() {
        @Override
        public ShareObject createFromParcel(Parcel source) {
            return new ShareObject(source);
        }

        @Override
        public ShareObject[] newArray(int size) {
            return new ShareObject[size];
        }
    };
}
