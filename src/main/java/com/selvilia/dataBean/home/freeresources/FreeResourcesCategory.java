package com.selvilia.dataBean.home.freeresources;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 免费资源的分类
 */
public class FreeResourcesCategory implements Parcelable {

    private String Name;

    public String getName() {
        return Name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.Name);
    }

    public FreeResourcesCategory() {
    }

    protected FreeResourcesCategory(Parcel in) {
        this.Name = in.readString();
    }

    public static final Creator<FreeResourcesCategory> CREATOR = new Creator<FreeResourcesCategory>() {
        @Override
        public FreeResourcesCategory createFromParcel(Parcel source) {
            return new FreeResourcesCategory(source);
        }

        @Override
        public FreeResourcesCategory[] newArray(int size) {
            return new FreeResourcesCategory[size];
        }
    };
}
