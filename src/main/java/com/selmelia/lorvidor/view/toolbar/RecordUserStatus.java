package com.selmelia.lorvidor.view.toolbar;

import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Status of user in recording

 */
public class RecordUserStatus {
     /**
      * These flags are plain stored values. The getStatus methods read the live view state
      * instead.
      */
     boolean isRecordVideo;
     boolean isRecordMute;
     LinearLayout videoLayout;
     ImageView mic;

    public RecordUserStatus(LinearLayout video , ImageView mic ){
        videoLayout = video;
        this.mic = mic;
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

    /**
     * get status of user's video
     * The status state of video on Meet+ view
     * And status of mute
     */
    public boolean getStatusOfUserVideo() {
        // isShown is true only when the layout and all its ancestors are visible and attached to a
        // window.
        return videoLayout.isShown();
    }

    public boolean getStatusOfMute(){
        // True for any tag other than "0". The mic's tag must be set before this is called.
        return !(mic.getTag().toString().equals("0"));
    }

}
