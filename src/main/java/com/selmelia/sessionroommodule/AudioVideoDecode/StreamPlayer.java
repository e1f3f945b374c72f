/*
 * Splits an RTMP stream into audio and video tags and routes each to a decoder chosen from the
 * tag's first byte. Callers push tags with addAudioData and addVideoData into two concurrent
 * queues. Two threads started by Init drain those queues every 10 ms. They create a Nellymoser or
 * AAC audio decoder, or an FLV1 or H264 video decoder, on first use. The decoders share this
 * object through its public fields: decoders, review flag, publish name and the audio and video
 * timestamps, which decoders and these threads both advance. release stops both threads before it
 * frees the decoders.
 */
package com.selmelia.sessionroommodule.AudioVideoDecode;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.Log;
import android.view.SurfaceView;

import com.quanoria.uv.stream.MediaData;
import com.selmelia.sessionroommodule.Connection;
import com.selmelia.sessionroommodule.FFmpegNDK;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 分離音訊和視訊，並分別送至各自的解碼器
 */

public class StreamPlayer {
    private SurfaceView videoView1, videoView2, videoView3;
    /**
     * Self-reference passed to decoders from the inner Runnables, where a plain this would refer
     * to the Runnable.
     */
    private StreamPlayer streamPlayer;
    private Thread videoProcessing, audioProcessing;
    public AudioDecoder audioDecoder;
    public VideoDecoder videoDecoder;
    public boolean isReview = false;
    /**
     * Stream clocks in the units of the tag timestamps. A frame that carries a timestamp sets its
     * clock; a frame with timestamp -1 adds its rtime instead.
     */
    public long audioTimestamp = 0;
    public long videoTimestamp = 0;
    public String publishName;

    // 音訊、視訊 RTMP 資料
    private ConcurrentLinkedQueue<AVFrame> audioArray = new ConcurrentLinkedQueue<AVFrame>();
    private ConcurrentLinkedQueue<AVFrame> videoArray = new ConcurrentLinkedQueue<AVFrame>();

    private boolean isPlaying = true, isPause = false;

    /**
     * One raw tag with its relative time and absolute timestamp, where -1 means absent.
     */
    private class AVFrame {
        public byte[] data;
        public int rtime;
        public long timestamp;

        public AVFrame(byte[] data, int rtime, long timestamp) {
            this.data = data;
            this.rtime = rtime;
            this.timestamp = timestamp;
        }
    }

    private int audioTagRTime = 0;
    private long audioTagTimestamp = -1;

    // 建構元
    public StreamPlayer(SurfaceView videoView1, SurfaceView videoView2, SurfaceView videoView3) {
        Init(videoView1, videoView2, videoView3);
    }

    // 回放建構元
    public StreamPlayer(SurfaceView videoView1, SurfaceView videoView2, SurfaceView videoView3, boolean isReview, String publishName) {
        this.isReview = isReview;
        this.publishName = publishName;
        Init(videoView1, videoView2, videoView3);
    }

    /**
     * Initialises FFmpeg before either processing thread starts, so any decoder those threads
     * create finds it ready.
     */
    private void Init(SurfaceView videoView1, SurfaceView videoView2, SurfaceView videoView3) {
        FFmpegNDK.init();

        this.videoView1 = videoView1;
        this.videoView2 = videoView2;
        this.videoView3 = videoView3;
        this.streamPlayer = this;

        videoProcessing = new Thread(new VideoProcessing(), "VideoProcessing");
        videoProcessing.start();

        audioProcessing = new Thread(new AudioProcessing(), "AudioProcessing");
        audioProcessing.start();
    }

    /**
     * Copies all bytes the stream reports as available into one frame; on IOException the tag is
     * logged and not queued.
     */
    public void addAudioData(MediaData data, int rtime, long timestamp) {
        try {
            InputStream inputstream = data.read();

            byte[] input = new byte[inputstream.available()];
            inputstream.read(input);
            audioArray.offer(new AVFrame(input, rtime, timestamp));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void addVideoData(MediaData data, int rtime, long timestamp) {
        try {
            InputStream inputstream = data.read();

            byte[] input = new byte[inputstream.available()];
            inputstream.read(input);
            videoArray.offer(new AVFrame(input, rtime, timestamp));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // Clear all buffer
    public void clearBuffer() {
        while (audioArray.size() > 0) {
            AVFrame audioFrame = audioArray.poll();
            if (audioFrame != null) audioTimestamp += audioFrame.rtime;
        }

        while (videoArray.size() > 0) {
            AVFrame videoFrame = videoArray.poll();
            if (videoFrame != null) videoTimestamp += videoFrame.rtime;
        }

        if (videoDecoder != null) {
            videoDecoder.clearBuffer();
            videoDecoder.videoState = videoDecoder.NORMAL;
        }
        if (audioDecoder != null) audioDecoder.clearBuffer();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void release() {
        isPlaying = false;

        try {
            audioProcessing.join(2000);
            videoProcessing.join(2000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        audioArray.clear();
        videoArray.clear();

        if (audioDecoder != null) {
            audioDecoder.doRelease();
            audioDecoder = null;
        }

        if (videoDecoder != null) {
            videoDecoder.doRelease();
            videoDecoder = null;
        }

        if (Connection.DEBUG) Log.d("sessionroommodule", "release video and audio");
    }

    /**
     * Sets the flag that holds both processing loops, then pauses whichever decoders exist.
     */
    public void pause() {
        isPause = true;

        if (audioDecoder != null) audioDecoder.pause();
        if (videoDecoder != null) videoDecoder.pause();
    }

    public void resume() {
        isPause = false;

        if (audioDecoder != null) audioDecoder.resume();
        if (videoDecoder != null) videoDecoder.resume();
    }

    /**
     * Zeroes the byte count from which the Nellymoser review timer derives elapsed seconds.
     */
    public void clearTimer() {
        if (audioDecoder != null) audioDecoder.audioByteNum = 0;
    }

    /**
     * video stream 解碼
     */
    private class VideoProcessing implements Runnable {
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        public void run() {
            // width/height cache videoView2's size for the H264 path; w/h track the videoView1
            // size last given to the FLV1 decoder.
            int width = 0, height = 0, w = 0, h = 0;

            while (isPlaying) {
                while (isPause && isPlaying) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                }

                if (!videoArray.isEmpty() && isPlaying) {
                    try {
                        AVFrame videoFrame = videoArray.poll();
                        if (videoFrame == null) continue;

                        byte[] input = videoFrame.data;
                        boolean isFrame = false;

                        if (input != null) {
                            // session room
                            if (input[0] == 0x12 || input[0] == 0x22 || input[0] == 0x32) {

                                if (videoDecoder == null) {
                                    videoDecoder = new FLV1Decoder(videoView1, videoView2, videoView3, isReview, streamPlayer);

                                    w = videoView1.getWidth();
                                    h = videoView1.getHeight();
                                } else {
                                    // 解碼過程中 videoView 有改變的話，更新解碼大小
                                    if (w != videoView1.getWidth() || h != videoView1.getHeight()) {
                                        videoDecoder.width = videoView1.getWidth();
                                        videoDecoder.height = videoView1.getHeight();

                                        w = videoView1.getWidth();
                                        h = videoView1.getHeight();
                                    }
                                }

                                isFrame = true;
                            } // session room
                            else if (input[0] == 0x17 || input[0] == 0x27) {
                                if (width == 0) width = videoView2.getWidth();
                                if (height == 0) height = videoView2.getHeight();
                                // While videoView2 has no size yet, the frame is dropped without
                                // touching the clock, and the 10 ms sleep is skipped.
                                if (width == 0 || height == 0) continue;
                                if (videoDecoder == null)
                                    videoDecoder = new H264Decoder(videoView1, videoView2, videoView3, streamPlayer);

                                isFrame = true;
                            }
                        }

                        if (isFrame) {
                            if (videoDecoder != null)
                                videoDecoder.doDecode(input, videoFrame.rtime, videoFrame.timestamp);
                        } else {
                            // Unrecognised tags are not decoded but still move the video clock.
                            if (videoFrame.timestamp != -1)
                                videoTimestamp = videoFrame.timestamp;
                            else
                                videoTimestamp += videoFrame.rtime;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } // while

            if (Connection.DEBUG) Log.d("sessionroommodule", "leave videoprocessng, isPlaying: " + isPlaying);
        }
    }

    /**
     * audio stream 解碼
     */
    private class AudioProcessing implements Runnable {
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        public void run() {
            while (isPlaying) {
                while (isPause && isPlaying) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                }

                // Also checks isPause, so a pause set after the wait loop still stops the next
                // frame from being taken.
                if (!audioArray.isEmpty() && isPlaying && !isPause) {
                    try {
                        AVFrame audioFrame = audioArray.poll();
                        byte[] input = audioFrame.data;
                        boolean isFrame = false;

                        // An empty tag has no header byte, so it is treated as unrecognised and
                        // only advances the clock.
                        if (input.length > 0) {
                            // session room
                            if ((input[0] & 0xF0) == 0x50 || (input[0] & 0xF0) == 0x40 || (input[0] & 0xF0) == 0x60) {
                                if (audioDecoder == null) {
                                    audioDecoder = new NellymoserDecoder(isReview, streamPlayer);
                                    audioDecoder.setCodec(input);
                                } else {
                                    // sample rate 變更
                                    if (audioDecoder.isSampleRateChanged(input)) {
                                        audioDecoder.doRelease();
                                        audioDecoder = new NellymoserDecoder(isReview, streamPlayer);
                                        audioDecoder.setCodec(input);
                                    }
                                }

                                isFrame = true;
                            } // session room
                            else if ((input[0] & 0xA0) == 0xA0) {

                                if (audioDecoder == null) {
                                    audioDecoder = new AACDecoder(streamPlayer);
                                    audioDecoder.setCodec(input);
                                }

                                isFrame = true;
                            }
                        }

                        if (isFrame) {
                            if (audioDecoder != null)
                                audioDecoder.decode(input, audioFrame.rtime, audioFrame.timestamp);
                        } else {
                            if (audioFrame.timestamp != -1)
                                audioTimestamp = audioFrame.timestamp;
                            else
                                audioTimestamp += audioFrame.rtime;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        } // run
    }
}
