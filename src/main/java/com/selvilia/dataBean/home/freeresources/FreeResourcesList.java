/*
 * Holds one free-resource item: its id, title, picture, publish time, summary, counts, love flag,
 * category display data, link and keyword list. Gson fills it by field name, so the capitalized
 * names are the JSON keys. The Parcelable methods copy every field so that an item can travel in a
 * Parcel. writeToParcel and the Parcel constructor must list the fields in the same order, with
 * the keyword list first and FreeSourceUrl last.
 */
package com.selvilia.dataBean.home.freeresources;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class FreeResourcesList implements Parcelable {

    private int NewsSn;
    private String Title;
    private String HomePagePic;
    /**
     * PublishTime stays the raw string from the response.
     */
    private String PublishTime;
    private String BriefIntroduction;
    private int ClickCount;
    private int LoveCount;
    /**
     * Defaults to false when the response omits IsLove.
     */
    private boolean IsLove;
    private String CategorySeoName;
    private String CategoryName;
    private String CategoryBackground;
    private String CategoryBackgroundColor;
    private String FreeSourceUrl;
    /**
     * The field name and the type name are the same. Inside this class, a bare JrNewsKeywordList
     * in an assignment refers to this field, while JrNewsKeywordList.class refers to the type.
     */
    private List<JrNewsKeywordList> JrNewsKeywordList;

    public int getNewsSn() {
        return NewsSn;
    }

    public void setNewsSn(int NewsSn) {
        this.NewsSn = NewsSn;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public String getHomePagePic() {
        return HomePagePic;
    }

    public void setHomePagePic(String HomePagePic) {
        this.HomePagePic = HomePagePic;
    }

    public String getPublishTime() {
        return PublishTime;
    }

    public void setPublishTime(String PublishTime) {
        this.PublishTime = PublishTime;
    }

    public String getBriefIntroduction() {
        return BriefIntroduction;
    }

    public void setBriefIntroduction(String BriefIntroduction) {
        this.BriefIntroduction = BriefIntroduction;
    }

    public int getClickCount() {
        return ClickCount;
    }

    public void setClickCount(int ClickCount) {
        this.ClickCount = ClickCount;
    }

    public int getLoveCount() {
        return LoveCount;
    }

    public void setLoveCount(int LoveCount) {
        this.LoveCount = LoveCount;
    }

    public boolean isIsLove() {
        return IsLove;
    }

    public void setIsLove(boolean IsLove) {
        this.IsLove = IsLove;
    }

    public String getCategorySeoName() {
        return CategorySeoName;
    }

    public void setCategorySeoName(String CategorySeoName) {
        this.CategorySeoName = CategorySeoName;
    }

    public String getCategoryName() {
        return CategoryName;
    }

    public void setCategoryName(String CategoryName) {
        this.CategoryName = CategoryName;
    }

    public String getCategoryBackground() {
        return CategoryBackground;
    }

    public void setCategoryBackground(String CategoryBackground) {
        this.CategoryBackground = CategoryBackground;
    }

    public String getCategoryBackgroundColor() {
        return CategoryBackgroundColor;
    }

    public void setCategoryBackgroundColor(String CategoryBackgroundColor) {
        this.CategoryBackgroundColor = CategoryBackgroundColor;
    }

    public String getFreeSourceUrl() {
        return FreeSourceUrl;
    }

    public void setFreeSourceUrl(String freeSourceUrl) {
        FreeSourceUrl = freeSourceUrl;
    }

    /**
     * Returns the stored list, not a copy; null when the response has no such key.
     */
    public List<JrNewsKeywordList> getJrNewsKeywordList() {
        return JrNewsKeywordList;
    }

    public void setJrNewsKeywordList(List<JrNewsKeywordList> jrNewsKeywordList) {
        JrNewsKeywordList = jrNewsKeywordList;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the keyword list first, with writeList, followed by the scalar fields. IsLove is
     * stored as one byte, 1 for true and 0 for false, because no boolean is written directly. Any
     * new field must be written and read at the same position, or every later value is read into
     * the wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(this.JrNewsKeywordList);
        dest.writeInt(this.NewsSn);
        dest.writeString(this.Title);
        dest.writeString(this.HomePagePic);
        dest.writeString(this.PublishTime);
        dest.writeString(this.BriefIntroduction);
        dest.writeInt(this.ClickCount);
        dest.writeInt(this.LoveCount);
        dest.writeByte(this.IsLove ? (byte) 1 : (byte) 0);
        dest.writeString(this.CategorySeoName);
        dest.writeString(this.CategoryName);
        dest.writeString(this.CategoryBackground);
        dest.writeString(this.CategoryBackgroundColor);
        dest.writeString(this.FreeSourceUrl);
    }

    public FreeResourcesList() {
    }

    /**
     * Reads back in the write order. The keyword list is created empty and filled by readList with
     * JrNewsKeywordList's class loader, so it is an ArrayList even if the sender used another List
     * type. A byte of 1 gives IsLove true; any nonzero byte counts as true.
     */
    protected FreeResourcesList(Parcel in) {
        this.JrNewsKeywordList = new ArrayList<JrNewsKeywordList>();
        in.readList(this.JrNewsKeywordList, JrNewsKeywordList.class.getClassLoader());
        this.NewsSn = in.readInt();
        this.Title = in.readString();
        this.HomePagePic = in.readString();
        this.PublishTime = in.readString();
        this.BriefIntroduction = in.readString();
        this.ClickCount = in.readInt();
        this.LoveCount = in.readInt();
        this.IsLove = in.readByte() != 0;
        this.CategorySeoName = in.readString();
        this.CategoryName = in.readString();
        this.CategoryBackground = in.readString();
        this.CategoryBackgroundColor = in.readString();
        this.FreeSourceUrl = in.readString();
    }

    /**
     * Android finds this field by the name CREATOR to rebuild items from a Parcel and to build
     * typed arrays of them.
     */
    public static final Creator<FreeResourcesList> CREATOR = new Creator<FreeResourcesList>() {
        @Override
        public FreeResourcesList createFromParcel(Parcel source) {
            return new FreeResourcesList(source);
        }

        @Override
        public FreeResourcesList[] newArray(int size) {
            return new FreeResourcesList[size];
        }
    };
}
