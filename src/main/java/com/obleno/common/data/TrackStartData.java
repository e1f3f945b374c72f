/*
 * Holds startup settings read from JSON through Gson: a main video, an APK link, three host
 * strings, a debug flag and an upgrade mode. It only stores these values and does not check or
 * build any host or link.
 */
package com.obleno.common.data;

import com.google.gson.annotations.SerializedName;

public class TrackStartData {
    @SerializedName("mainVideo")
    private String mainVideo;
    @SerializedName("apkLink")
    private String apkLink;
    @SerializedName("apiHost")
    private String apiHost;
    @SerializedName("tutormeetHost")
    private String tutormeetHost;
    @SerializedName("logHost")
    private String logHost;
    /**
     * A missing debugMode key leaves the primitive default, false.
     */
    @SerializedName("debugMode")
    private boolean debugMode;

    /**
     * A missing upgradeMode key leaves 0, the same value as NO_UPDATE.
     */
    @SerializedName("upgradeMode")
    private int upgradeMode;

    public boolean isDebugMode() {
        return debugMode;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public String getApkLink() {
        return apkLink;
    }

    public void setApkLink(String apkLink) {
        this.apkLink = apkLink;
    }

    public String getMainVideo() {
        return mainVideo;
    }

    public void setMainVideo(String mainVideo) {
        this.mainVideo = mainVideo;
    }


    /**
     * Named values for upgradeMode. Neither parsing nor setUpgradeMode restricts the int, so a
     * value outside 0 to 2 is stored as given and matches none of these constants.
     */
    public static final int NO_UPDATE = 0;
    public static final int SUGGEST_UPDATE = 1;
    public static final int ENFORCE_UPDATE = 2;

    public int getUpgradeMode() {
        return upgradeMode;
    }

    public void setUpgradeMode(int upgradeMode) {
        this.upgradeMode = upgradeMode;
    }


    public void setApiHost(String apiHost) {
        this.apiHost = apiHost;
    }

    public String getApiHost() {
        return apiHost;
    }

    public String getTutormeetHost() {
        return tutormeetHost;
    }

    public void setTutormeetHost(String tutormeetHost) {
        this.tutormeetHost = tutormeetHost;
    }

    public String getLogHost() {
        return logHost;
    }

    public void setLogHost(String logHost) {
        this.logHost = logHost;
    }
}
