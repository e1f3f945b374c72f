/*
 * Carries the settings for one web page: its address, a title, flags for the back control, title,
 * share control and toolbar, and an optional ShareObject. It is Parcelable so that it can travel
 * in a Bundle under WEBVIEW_KEY. The build factories set the address and turn flags on in growing
 * combinations, and the setters allow any other mix.
 */
package com.selmelia.renronex_android.web;

import android.os.Parcel;
import android.os.Parcelable;

import com.selvilia.dataBean.share.ShareObject;

public class WebViewData implements Parcelable {
    public final static String WEBVIEW_KEY = "WEBVIEW_KEY";
    private String uri;
    private String title;
    /**
     * By default the back control and title are shown, and the share control and toolbar are off.
     */
    private boolean isShowBack = true;
    private boolean isShowTitle = true;
    private boolean bShareVisible = false;
    private boolean bToolBarVisible = false;
    private ShareObject shareObject = null;

    public WebViewData() {
    }

    public boolean isbToolBarVisible() {
        return bToolBarVisible;
    }

    public void setbToolBarVisible(boolean bToolBarVisible) {
        this.bToolBarVisible = bToolBarVisible;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isShowBack() {
        return isShowBack;
    }

    public void setShowBack(boolean showBack) {
        isShowBack = showBack;
    }

    public boolean isShowTitle() {
        return isShowTitle;
    }

    public void setShowTitle(boolean showTitle) {
        isShowTitle = showTitle;
    }

    public boolean isbShareVisible() {
        return bShareVisible;
    }

    public void setbShareVisible(boolean bShareVisible) {
        this.bShareVisible = bShareVisible;
    }

    public ShareObject getShareObject() {
        return shareObject;
    }

    public void setShareObject(ShareObject shareObject) {
        this.shareObject = shareObject;
    }

    /**
     * Sets only the address. The title stays null and every flag keeps its default.
     */
    public static WebViewData build(String url) {
        WebViewData webViewData = new WebViewData();
        webViewData.setUri(url);
        return webViewData;
    }

    /**
     * Turns the toolbar on and lets the caller choose the back control, leaving the title null.
     */
    public static WebViewData build(String url, boolean isShowBack) {
        WebViewData webViewData = new WebViewData();
        webViewData.setUri(url);
        webViewData.setbToolBarVisible(true);
        webViewData.setShowBack(isShowBack);
        return webViewData;
    }

    /**
     * The title already shows by default, so setShowTitle(true) here only states it again. The
     * back control keeps its default of shown.
     */
    public static WebViewData build(String url, String title) {
        WebViewData webViewData = new WebViewData();
        webViewData.setUri(url);
        webViewData.setTitle(title);
        webViewData.setbToolBarVisible(true);
        webViewData.setShowTitle(true);
        return webViewData;
    }

    public static WebViewData build(String url, String title, boolean isShowBack) {
        WebViewData webViewData = new WebViewData();
        webViewData.setUri(url);
        webViewData.setTitle(title);
        webViewData.setbToolBarVisible(true);
        webViewData.setShowTitle(true);
        webViewData.setShowBack(isShowBack);
        return webViewData;
    }

    /**
     * The only factory that turns the share control on and attaches a ShareObject.
     */
    public static WebViewData build(String url, String title, boolean isShowBack, ShareObject shareObject) {
        WebViewData webViewData = new WebViewData();
        webViewData.setUri(url);
        webViewData.setTitle(title);
        webViewData.setbToolBarVisible(true);
        webViewData.setShowTitle(true);
        webViewData.setShowBack(isShowBack);
        webViewData.setbShareVisible(true);
        webViewData.setShareObject(shareObject);
        return webViewData;
    }

    /**
     * Uses an empty string as the address rather than null.
     */
    public static WebViewData buildWithNoUrl(String title, boolean isShowBack) {
        WebViewData webViewData = new WebViewData();
        webViewData.setUri("");
        webViewData.setTitle(title);
        webViewData.setbToolBarVisible(true);
        webViewData.setShowTitle(true);
        webViewData.setShowBack(isShowBack);
        webViewData.setbShareVisible(false);
        return webViewData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the read order in the Parcel constructor: uri, title, then the
     * four flags as bytes in the same order, then shareObject. Changing one side alone would shift
     * every later field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.uri);
        dest.writeString(this.title);
        dest.writeByte(isShowBack ? (byte) 1 : (byte) 0);
        dest.writeByte(isShowTitle ? (byte) 1 : (byte) 0);
        dest.writeByte(bShareVisible ? (byte) 1 : (byte) 0);
        dest.writeByte(bToolBarVisible ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.shareObject, flags);
    }

    /**
     * Any nonzero byte reads as true. ShareObject's own class loader is passed so its concrete
     * class can be found when unparceling.
     */
    protected WebViewData(Parcel in) {
        this.uri = in.readString();
        this.title = in.readString();
        this.isShowBack = in.readByte() != 0;
        this.isShowTitle = in.readByte() != 0;
        this.bShareVisible = in.readByte() != 0;
        this.bToolBarVisible = in.readByte() != 0;
        this.shareObject = in.readParcelable(ShareObject.class.getClassLoader());
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances from a Parcel, and newArray
     * serves typed array creation.
     */
    public static final Creator<WebViewData> CREATOR = new Creator<WebViewData>() {
        @Override
        public WebViewData createFromParcel(Parcel source) {
            return new WebViewData(source);
        }

        @Override
        public WebViewData[] newArray(int size) {
            return new WebViewData[size];
        }
    };
}
