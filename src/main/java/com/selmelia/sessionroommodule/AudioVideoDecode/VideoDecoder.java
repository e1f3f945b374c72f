/*
 * Abstract base for the video decoders. The constructor records the three views and videoView1's
 * size, then calls the subclass's initial. StreamPlayer reaches subclasses through the final
 * doDecode and doRelease, and through clearBuffer, pause, resume and videoState.
 */
package com.selmelia.sessionroommodule.AudioVideoDecode;

import android.view.SurfaceView;

/**
 * Video decoder 抽象類別
 * 註解都在子類別實作
 */

public abstract class VideoDecoder {
    protected SurfaceView videoView1, videoView2, videoView3;
    protected int width, height;
    protected boolean isPlaying = true, isPause = false;

    /**
     * Values for videoState; StreamPlayer resets it to NORMAL after clearing buffers.
     */
    public final int NORMAL = 0;
    public final int HOLD = 1;
    public final int SKIP = 2;

    public long timestamp = 0;
    public int videoState = NORMAL;

    // 初始化
    protected abstract void initial();

    // ffmpeg decode
    protected abstract void decode(byte[] input, int rtime, long timestamp);

    // video decoder 要釋放的資源
    protected abstract void release();

    // 清除 buffer
    public abstract void clearBuffer();

    public abstract void pause();

    public abstract void resume();

    // 建構元
    public VideoDecoder(SurfaceView videoView1, SurfaceView videoView2, SurfaceView videoView3) {
        this.videoView1 = videoView1;
        this.videoView2 = videoView2;
        this.videoView3 = videoView3;
        this.width = videoView1.getWidth();
        this.height = videoView1.getHeight();

        initial();
    }

    // 釋放資源
    public final void doRelease() {
        isPlaying = false;
        release();
    }

    public final void doDecode(byte[] input, int rtime, long timestamp) {
        decode(input, rtime, timestamp);
    }
}
