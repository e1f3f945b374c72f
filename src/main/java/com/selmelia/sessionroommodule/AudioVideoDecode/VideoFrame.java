/*
 * Carries one video frame's encoded bytes, its relative time and its timestamp, plus a bitmap slot
 * that starts empty.
 */
package com.selmelia.sessionroommodule.AudioVideoDecode;

import android.graphics.Bitmap;

/**
 * 存放影像暨時間資訊
 */

class VideoFrame {
    Bitmap frame = null;
    int rTime = 0;
    long timestamp = -1;
    byte[] buffer;

    public VideoFrame(byte[] buffer, int rtime, long timestamp) {
        this.buffer = buffer;
        this.rTime = rtime;
        this.timestamp = timestamp;
    }
}
