/*
 * Holds the title and two text blocks of a newbie gift notice, plus a flag for whether the user
 * counts as new. It can be passed through an Android Parcel. The public no-arg constructor plus
 * setters build it by hand, and the protected Parcel constructor rebuilds it. That constructor
 * reads the three strings and the flag in the same order that writeToParcel writes them.
 */
package com.obleno.common.data;

import android.os.Parcel;
import android.os.Parcelable;

public class NewbieGiftData implements Parcelable {
    private String psContext;
    private String context;
    private String title;
    private boolean isNewbie;

    public NewbieGiftData() {
    }

    public String getPsContext() {
        return psContext;
    }

    public void setPsContext(String psContext) {
        this.psContext = psContext;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isNewbie() {
        return isNewbie;
    }

    public void setIsNewbie(boolean isNewbie) {
        this.isNewbie = isNewbie;
    }

    protected NewbieGiftData(Parcel in) {
        psContext = in.readString();
        context = in.readString();
        title = in.readString();
        // The flag is stored as an int, and only 1 reads back as true, so any other value read
        // from the Parcel becomes false.
        isNewbie = in.readInt() == 1 ? true : false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(psContext);
        dest.writeString(context);
        dest.writeString(title);
        // Writes 1 or 0 so the Parcel constructor's check against 1 restores the flag.
        dest.writeInt(isNewbie ? 1 : 0);
    }

    /**
     * Android calls this to build instances and arrays during unparceling.
     */
    public static final Parcelable.Creator<NewbieGiftData> CREATOR = new Parcelable.Creator<NewbieGiftData>() {
        @Override
        public NewbieGiftData createFromParcel(Parcel in) {
            return new NewbieGiftData(in);
        }

        @Override
        public NewbieGiftData[] newArray(int size) {
            return new NewbieGiftData[size];
        }
    };
}
