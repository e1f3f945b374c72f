/*
 * Models the home page response: the inherited GreenDayEntry fields plus a Data object whose lists
 * each feed one home section (demo info, banners, bedtime stories, recommended lobby sessions,
 * free sessions, free resources and story book items). Gson fills the fields by name, so the
 * capitalized field names are the JSON keys and must not be renamed without a SerializedName. A
 * key missing from the response leaves its field null, so callers must check each value before
 * use. Among the nested types in this file, only BedtimeStoriesBean can travel through a Parcel.
 */
package com.selvilia.dataBean.home;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.ralbevo.androidcore.apisdk.http.GreenDayEntry;
import com.selvilia.dataBean.home.freeresources.FreeResourcesList;
import com.selvilia.dataBean.home.freesession.FreeSessionBean;
import com.selvilia.dataBean.home.storybook.StoryBookItem;

import java.util.List;

public class MainPageInfoData extends GreenDayEntry {

    /**
     * Filled from the JSON key Data; null when the response has no such key.
     */
    private DataBean Data;

    public DataBean getData() {
        return Data;
    }

    public void setData(DataBean Data) {
        this.Data = Data;
    }

    /**
     * Groups the home sections; each field is set by Gson from the key of the same name, apart
     * from recommendLobbySession.
     */
    public static class DataBean {
        private DemoInfoBean DemoInfo;
        private List<BannerBean> Banner;
        private List<BedtimeStoriesBean> BedtimeStories;
        /**
         * The annotation keeps the JSON key capitalized while the field name starts in lowercase.
         */
        @SerializedName("RecommendLobbySession")
        private List<RecommendLobbySession> recommendLobbySession;
        private List<FreeSessionBean> FreeSessionHome;
        private List<FreeResourcesList> FreeResources;

        /**
         * Public with no accessors, so it is read and written directly; Gson still fills it from
         * the key BtLibraryMaterialCollection.
         */
        public List<StoryBookItem> BtLibraryMaterialCollection;

        public DemoInfoBean getDemoInfo() {
            return DemoInfo;
        }

        public void setDemoInfo(DemoInfoBean demoInfo) {
            DemoInfo = demoInfo;
        }

        /**
         * Returns the stored list itself, not a copy, so changes made by the caller show up in
         * this bean; null if the response had no Banner key.
         */
        public List<BannerBean> getBanner() {
            return Banner;
        }

        public void setBanner(List<BannerBean> Banner) {
            this.Banner = Banner;
        }

        public List<BedtimeStoriesBean> getBedtimeStories() {
            return BedtimeStories;
        }

        public void setBedtimeStories(List<BedtimeStoriesBean> BedtimeStories) {
            this.BedtimeStories = BedtimeStories;
        }

        public List<RecommendLobbySession> getRecommendLobbySession() {
            return recommendLobbySession;
        }

        public void setRecommendLobbySession(List<RecommendLobbySession> recommendLobbySession) {
            this.recommendLobbySession = recommendLobbySession;
        }

        public List<FreeSessionBean> getFreeSessionHome() {
            return FreeSessionHome;
        }

        public void setFreeSessionHome(List<FreeSessionBean> FreeSessionHome) {
            this.FreeSessionHome = FreeSessionHome;
        }

        public List<FreeResourcesList> getFreeResources() {
            return FreeResources;
        }

        public void setFreeResources(List<FreeResourcesList> freeResources) {
            FreeResources = freeResources;
        }

        /**
         * Demo state for the home page; DemoResultUrl is public with no accessors, while the other
         * fields go through getters and setters.
         */
        public static class DemoInfoBean {

            public String DemoResultUrl;
            private int DemoStatus;
            private int DemoPrice;
            /**
             * Start and end are held as long values, unlike BannerBean's ActiveDate, which stays a
             * String.
             */
            private long DemoStartDate;
            private long DemoEndDate;

            public int getDemoStatus() {
                return DemoStatus;
            }

            public void setDemoStatus(int demoStatus) {
                DemoStatus = demoStatus;
            }

            public int getDemoPrice() {
                return DemoPrice;
            }

            public void setDemoPrice(int demoPrice) {
                DemoPrice = demoPrice;
            }

            public long getDemoStartDate() {
                return DemoStartDate;
            }

            public void setDemoStartDate(long demoStartDate) {
                DemoStartDate = demoStartDate;
            }

            public long getDemoEndDate() {
                return DemoEndDate;
            }

            public void setDemoEndDate(long demoEndDate) {
                DemoEndDate = demoEndDate;
            }
        }


        /**
         * One banner entry, with title, images, link, share text and group data. Unlike
         * BedtimeStoriesBean, it does not implement Parcelable, so it cannot be written to a
         * Parcel or an Intent extra as is.
         */
        public static class BannerBean {
            private String Title1;
            private String SharePicUri;
            private String Url;
            private int TransferType;
            private String PicUri;
            private String ShareTitle;
            private int Target;
            private String ShareContent;
            /**
             * FeedSettingsId, GroupId and MediaID are ints, so they stay 0 when the response omits
             * them.
             */
            private int FeedSettingsId;
            private int GroupId;
            private String GroupName;
            /**
             * Kept as the raw string from the response; no parsing happens here.
             */
            private String ActiveDate;
            private int MediaID;
            private String Tags;

            public int getFeedSettingsId() {
                return FeedSettingsId;
            }

            public void setFeedSettingsId(int FeedSettingsId) {
                this.FeedSettingsId = FeedSettingsId;
            }

            public String getPicUri() {
                return PicUri;
            }

            public void setPicUri(String PicUri) {
                this.PicUri = PicUri;
            }

            public String getTitle1() {
                return Title1;
            }

            public void setTitle1(String Title1) {
                this.Title1 = Title1;
            }

            public String getSharePicUri() {
                return SharePicUri;
            }

            public void setSharePicUri(String SharePicUri) {
                this.SharePicUri = SharePicUri;
            }

            public String getShareTitle() {
                return ShareTitle;
            }

            public void setShareTitle(String ShareTitle) {
                this.ShareTitle = ShareTitle;
            }

            public String getShareContent() {
                return ShareContent;
            }

            public void setShareContent(String ShareContent) {
                this.ShareContent = ShareContent;
            }

            public String getUrl() {
                return Url;
            }

            public void setUrl(String Url) {
                this.Url = Url;
            }

            public int getTransferType() {
                return TransferType;
            }

            public void setTransferType(int TransferType) {
                this.TransferType = TransferType;
            }

            public int getTarget() {
                return Target;
            }

            public void setTarget(int Target) {
                this.Target = Target;
            }

            public int getGroupId() {
                return GroupId;
            }

            public void setGroupId(int groupId) {
                GroupId = groupId;
            }

            public String getGroupName() {
                return GroupName;
            }

            public void setGroupName(String groupName) {
                GroupName = groupName;
            }

            public String getActiveDate() {
                return ActiveDate;
            }

            public void setActiveDate(String activeDate) {
                ActiveDate = activeDate;
            }

            public int getMediaID() {
                return MediaID;
            }

            public void setMediaID(int mediaID) {
                MediaID = mediaID;
            }

            public String getTags() {
                return Tags;
            }

            public void setTags(String tags) {
                Tags = tags;
            }
        }

        /**
         * Has the same link and share fields as BannerBean, without the feed and group data, and
         * implements Parcelable, which lets a story travel in a Parcel.
         */
        public static class BedtimeStoriesBean implements Parcelable {
            private String Title1;
            private String SharePicUri;
            private String Url;
            private int TransferType;
            private String PicUri;
            private String ShareTitle;
            private int Target;
            private String ShareContent;

            public String getPicUri() {
                return PicUri;
            }

            public void setPicUri(String PicUri) {
                this.PicUri = PicUri;
            }

            public String getTitle1() {
                return Title1;
            }

            public void setTitle1(String Title1) {
                this.Title1 = Title1;
            }

            public String getSharePicUri() {
                return SharePicUri;
            }

            public void setSharePicUri(String SharePicUri) {
                this.SharePicUri = SharePicUri;
            }

            public String getShareTitle() {
                return ShareTitle;
            }

            public void setShareTitle(String ShareTitle) {
                this.ShareTitle = ShareTitle;
            }

            public String getShareContent() {
                return ShareContent;
            }

            public void setShareContent(String ShareContent) {
                this.ShareContent = ShareContent;
            }

            public String getUrl() {
                return Url;
            }

            public void setUrl(String Url) {
                this.Url = Url;
            }

            public int getTransferType() {
                return TransferType;
            }

            public void setTransferType(int TransferType) {
                this.TransferType = TransferType;
            }

            public int getTarget() {
                return Target;
            }

            public void setTarget(int Target) {
                this.Target = Target;
            }

            /**
             * Returns 0 because no field holds a file descriptor.
             */
            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Writes the six strings and then the two ints in a fixed order that differs from the
             * field order. The Parcel constructor reads them back in exactly this order. A Parcel
             * stores no field names, so swapping or adding a write without the matching read
             * shifts every later value into the wrong field. A null string is written as null and
             * read back as null.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.PicUri);
                dest.writeString(this.Title1);
                dest.writeString(this.SharePicUri);
                dest.writeString(this.ShareTitle);
                dest.writeString(this.ShareContent);
                dest.writeString(this.Url);
                dest.writeInt(this.TransferType);
                dest.writeInt(this.Target);
            }

            /**
             * Keeps construction without a Parcel possible now that another constructor exists,
             * for example when Gson builds the bean.
             */
            public BedtimeStoriesBean() {
            }

            /**
             * Mirrors writeToParcel, with PicUri first and Target last; Android reaches it through
             * CREATOR when it rebuilds the bean.
             */
            protected BedtimeStoriesBean(Parcel in) {
                this.PicUri = in.readString();
                this.Title1 = in.readString();
                this.SharePicUri = in.readString();
                this.ShareTitle = in.readString();
                this.ShareContent = in.readString();
                this.Url = in.readString();
                this.TransferType = in.readInt();
                this.Target = in.readInt();
            }

            /**
             * Android looks up this static field by the name CREATOR to rebuild the bean from a
             * Parcel, and uses newArray to build typed arrays of beans.
             */
            public static final Creator<BedtimeStoriesBean> CREATOR = new Creator<BedtimeStoriesBean>() {
                @Override
                public BedtimeStoriesBean createFromParcel(Parcel source) {
                    return new BedtimeStoriesBean(source);
                }

                @Override
                public BedtimeStoriesBean[] newArray(int size) {
                    return new BedtimeStoriesBean[size];
                }
            };
        }
    }
}
