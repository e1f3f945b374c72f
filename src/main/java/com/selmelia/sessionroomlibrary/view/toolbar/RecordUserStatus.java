/*
 * Pairs a user's VideoView and mic icon with two recording flags. The flags are only stored and
 * returned, while the two getStatus methods read live view state.
 */
package com.selmelia.sessionroomlibrary.view.toolbar;

import android.widget.ImageView;

import com.selmelia.sessionroommodule.VideoView;

public class RecordUserStatus {
    VideoView video;
    ImageView mic;
    boolean isRecordMute;
    boolean isRecordVideo;

    public RecordUserStatus(VideoView v, ImageView m){
        video = v;
        mic = m;
    }

    public boolean isRecordMute() {
        return isRecordMute;
    }

    public void setRecordMute(boolean recordMute) {
        isRecordMute = recordMute;
    }

    public boolean isRecordVideo() {
        return isRecordVideo;
    }

    public void setRecordVideo(boolean recordVideo) {
        isRecordVideo = recordVideo;
    }

    public boolean getStatusOfUserVideo() {
        // isShown is false when the view or any of its ancestors is not visible, or when it is not
        // attached to a window.
        return video.isShown();
    }

    public boolean getStatusOfMute() {
        // Returns true for any mic tag other than the string "0", so the tag must be set before
        // this is called.
        return !mic.getTag().toString().equals("0");
    }
}
