/*
 * Pairs a free-resource category with its list of resource items and carries both through a
 * Parcel: the category is written as a nested Parcelable, followed by the list.
 */
package com.selvilia.dataBean.home.freeresources;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class FreeResources implements Parcelable {
    public FreeResourcesCategory category;
    public List<FreeResourcesList> resourceList;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.category, flags);
        dest.writeList(this.resourceList);
    }

    public FreeResources() {
    }

    /**
     * Reads in the order the fields were written. The list is rebuilt as a new ArrayList that
     * readList appends to, and its items are read with FreeResourcesList's class loader.
     */
    protected FreeResources(Parcel in) {
        this.category = in.readParcelable(FreeResourcesCategory.class.getClassLoader());
        this.resourceList = new ArrayList<FreeResourcesList>();
        in.readList(this.resourceList, FreeResourcesList.class.getClassLoader());
    }

    public static final Creator<FreeResources> CREATOR = new Creator<FreeResources>() {
        @Override
        public FreeResources createFromParcel(Parcel source) {
            return new FreeResources(source);
        }

        @Override
        public FreeResources[] newArray(int size) {
            return new FreeResources[size];
        }
    };
}
