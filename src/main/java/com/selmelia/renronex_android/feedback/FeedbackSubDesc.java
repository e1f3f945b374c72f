package com.selmelia.renronex_android.feedback;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * 回報選項的子選項（feedback_*.txt 的 subDesc），交給 FeedbackSubItemsFragment 顯示
 */
public class FeedbackSubDesc implements Parcelable {

    @SerializedName("type")
    public String type;

    @SerializedName("items")
    public ArrayList<FeedbackSubItems> items;

    public FeedbackSubDesc() {
    }

    protected FeedbackSubDesc(Parcel in) {
        type = in.readString();
        items = new Gson().fromJson(in.readString(), new TypeToken<ArrayList<FeedbackSubItems>>(){}.getType());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(new Gson().toJson(items));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FeedbackSubDesc> CREATOR = new Creator<FeedbackSubDesc>() {
        @Override
        public FeedbackSubDesc createFromParcel(Parcel in) {
            return new FeedbackSubDesc(in);
        }

        @Override
        public FeedbackSubDesc[] newArray(int size) {
            return new FeedbackSubDesc[size];
        }
    };
}
