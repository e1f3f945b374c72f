/*
 * Holds a video count and a list of video info entries for session history, and is Serializable so
 * it can be passed around with standard Java serialization.
 */
package com.obleno.common.data;

import java.io.Serializable;
import java.util.ArrayList;

public class SessionHistoryData implements Serializable {
    /**
     * Set on its own and not derived from videoInfo, so it may not equal videoInfo.size().
     */
    private int videoCount;
    private ArrayList<VideoInfoData> videoInfo;

    public int getVideoCount() {
        return videoCount;
    }

    public void setVideoCount(int videoCount) {
        this.videoCount = videoCount;
    }

    public ArrayList<VideoInfoData> getVideoInfo() {
        return videoInfo;
    }

    public void setVideoInfo(ArrayList<VideoInfoData> videoInfo) {
        this.videoInfo = videoInfo;
    }


}
