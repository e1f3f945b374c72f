/*
 * Decodes Nellymoser audio tags for StreamPlayer and plays them. StreamPlayer's audio thread calls
 * setCodec on the first tag and then calls decode for every tag, but decode only queues the tag in
 * audioOutput. A PlayAudio thread, started by the constructor, polls that queue. It strips the
 * one-byte tag header, decodes the rest through FFmpegNDK into PCM and writes it to the inherited
 * track player. streamPlayer.audioTimestamp moves forward as each frame is played or dropped, and
 * setCodec must have run first because it creates both the track player and the native decoder
 * context.
 */
package com.selmelia.sessionroommodule.AudioVideoDecode;

import android.os.Build;
import android.util.Log;

import com.selmelia.sessionroommodule.Connection;
import com.selmelia.sessionroommodule.FFmpegNDK;
import com.selmelia.sessionroommodule.Playback.PlaybackConnection;
import com.selmelia.sessionroommodule.TutorMeetConstants;
import com.selmelia.sessionroommodule.Utils;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.ConcurrentLinkedQueue;

public class NellymoserDecoder extends AudioDecoder {
    private final int AV_CODEC_ID_NELLYMOSER = 86050;
    private ByteBuffer audioNdkContext;
    private Thread playAudio;
    /**
     * Rates picked by bits 2-3 of the tag byte when its high nibble is 0x60, so index 0..3 always
     * stays in range.
     */
    private final int[] frequency = {5512, 11025, 22050, 44100};
    public ConcurrentLinkedQueue<AudioFrame> audioOutput = new ConcurrentLinkedQueue<AudioFrame>();

    private int DECODE_QUEUE_SIZE = 448;
    /**
     * Once audioOutput holds more than this many frames in live mode, decode drops the oldest
     * frame.
     */
    private int AUDIO_MAX_QUEUE_SIZE = 36;
    /**
     * Offset in the decoded buffer from which PCM is copied out; PlayAudio forces it to 0 on SDK
     * levels below 21.
     */
    private int DECODE_QUEUE_START_INDEX = 4;

    // 是否為回放
    private boolean isReview = false;
    private StreamPlayer streamPlayer;

    // 建構元
    public NellymoserDecoder() {
        playAudio = new Thread(new PlayAudio());
        playAudio.start();
    }

    /**
     * Review constructor; streamPlayer must be non-null here because both decode and PlayAudio
     * write its audioTimestamp.
     */
    public NellymoserDecoder(boolean isReview, StreamPlayer streamPlayer) {
        this.isReview = isReview;
        this.streamPlayer = streamPlayer;

        playAudio = new Thread(new PlayAudio());
        playAudio.start();
    }

    // class release
    protected void release() {
        try {
            playAudio.join(2000);
            audioOutput.clear();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        if (audioNdkContext != null)
            FFmpegNDK.NdkContextRelease(audioNdkContext); // ffmpeg release
    }

    // 設定 session room 的 flv codec
    protected void setCodec(byte[] input) {
        if (audioNdkContext == null) {
            boolean isStereo = false, is16Bit = false;

            // Example: tag byte 0x6E has bit 1 set (16-bit) and bit 0 clear (mono); its high
            // nibble 0x60 with (0x6E & 0x0C) >> 2 = 3 selects 44100 Hz.
            if ((input[0] & 2) == 2) is16Bit = true;
            if ((input[0] & 1) == 1) isStereo = true;

            if ((input[0] & 0xF0) == 0x50) {
                initialTrackPlayer(8000, is16Bit, isStereo);
            } else if ((input[0] & 0xF0) == 0x40) {
                initialTrackPlayer(16000, is16Bit, isStereo);
            } else if ((input[0] & 0xF0) == 0x60) {
                int index = (int) ((input[0] & 0x0C) >> 2);
                initialTrackPlayer(frequency[index], is16Bit, isStereo);
            }

            // Runs only while audioNdkContext is null, so later calls do nothing; a new sample
            // rate needs a new decoder, which StreamPlayer creates.
            audioNdkContext = FFmpegNDK.NdkContextInit(AV_CODEC_ID_NELLYMOSER);
        }
    }

    // 判斷 sample rate 是否有改變
    protected boolean isSampleRateChanged(byte[] input) {
        // Uses the same nibble-to-rate mapping as setCodec; a high nibble outside 0x40/0x50/0x60
        // falls through and reports a change.
        if ((input[0] & 0xF0) == 0x50) {
            if (sampleRate == 8000) return false;
        } else if ((input[0] & 0xF0) == 0x40) {
            if (sampleRate == 16000) return false;
        } else if ((input[0] & 0xF0) == 0x60) {
            int index = (int) ((input[0] & 0x0C) >> 2);
            if (sampleRate == frequency[index]) return false;
        }

        return true;
    }

    protected void decode(byte[] input, int rTime, long timestamp) {
        AudioFrame audioFrame = new AudioFrame(input, rTime, timestamp);
        audioOutput.add(audioFrame);

        // Live mode drops the oldest frame but still moves the audio clock as if it had played;
        // review mode drops nothing, so the queue can grow without bound.
        if (audioOutput.size() > AUDIO_MAX_QUEUE_SIZE) {
            if (!isReview) {
                AudioFrame af = audioOutput.poll();
                if (af.timestamp != -1)
                    streamPlayer.audioTimestamp = af.timestamp;
                else
                    streamPlayer.audioTimestamp += af.rTime;
                if (Connection.DEBUG)
                    Log.d("sessionroommodule", "Drop audio frame, and queue size is " + audioOutput.size());
            }
        }
    }

    // 清除buffer
    public void clearBuffer() {
        // Discarded frames still add their rTime to the audio clock so it stays in step with the
        // stream.
        if (trackplayer != null) trackplayer.flush();

        while (audioOutput.size() > 0) {
            AudioFrame audioFrame = audioOutput.poll();
            if (audioFrame != null) streamPlayer.audioTimestamp += audioFrame.rTime;
        }
    }

    public void pause() {
        isPause = true;
        trackplayer.pause();
    }

    public void resume() {
        isPause = false;
        trackplayer.play();
    }

    /**
     * Nellymoser解碼後的音訊輸出至AudioTrack
     */
    private class PlayAudio implements Runnable {
        public void run() {
            // Polls every 10 ms until the inherited isPlaying flag clears; while paused it spins
            // in 10 ms sleeps before taking a frame.
            while (isPlaying) {
                if (audioOutput.size() > 0 && isPlaying) {
                    while (isPause && isPlaying)
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }

                    // In review of the presenter video the timer shows whole seconds as bytes / 2
                    // / rate, e.g. 88200 bytes at 44100 Hz gives 1.
                    if (streamPlayer.isReview
                            && PlaybackConnection.listenerObject.playbackInterface != null
                            && streamPlayer.videoDecoder != null
                            && streamPlayer.publishName.contains(TutorMeetConstants.PRESENTER_VIDEO_NAME))
                        PlaybackConnection.listenerObject.playbackInterface.updateTimer((int) (audioByteNum / 2 / playSampleRate));

                    AudioFrame audioFrame = audioOutput.poll();
                    if (audioFrame == null) continue;

                    if (Build.VERSION.SDK_INT < 21) {
                        DECODE_QUEUE_SIZE = 0;
                        DECODE_QUEUE_START_INDEX = 0;
                    }

                    byte[] input = audioFrame.frame;
                    // Drops the first byte, the FLV audio tag header read by setCodec, before
                    // decoding.
                    input = Arrays.copyOfRange(input, 1, input.length);

                    // Output buffer size, e.g. 64 payload bytes at 8000 Hz played at 44100 Hz:
                    // ceil(5.5125) = 6, so 8 * 64 * 6 = 3072 bytes.
                    int samplesPerFrame = 8 * input.length * (int) Math.ceil((float) playSampleRate / sampleRate);
                    ByteBuffer byteBuffer = ByteBuffer.allocateDirect(samplesPerFrame);
                    int buf_size = FFmpegNDK.audiodecode(audioNdkContext, input, byteBuffer, sampleRate, playSampleRate);

                    // Takes buf_size decoded bytes starting at DECODE_QUEUE_START_INDEX;
                    // audioByteNum counts them for the review timer.
                    byte[] output = Arrays.copyOfRange(byteBuffer.array(), DECODE_QUEUE_START_INDEX, DECODE_QUEUE_START_INDEX + buf_size);
                    audioByteNum += output.length;

                    // A timestamp of -1 means the tag had none, so the clock advances by the
                    // relative time instead.
                    if (audioFrame.timestamp != -1)
                        streamPlayer.audioTimestamp = audioFrame.timestamp;
                    else
                        streamPlayer.audioTimestamp += audioFrame.rTime;

                    // Write errors are swallowed, and the frame has already been counted in the
                    // clock and the byte total.
                    try {
                        trackplayer.write(output, 0, output.length);
                    } catch (Exception e) {
                    }

                    long id = Thread.currentThread().getId();
                    if (Utils.debug) Log.i("VideoPrintWorker", id + ":play audioFrame=" + timestamp);
                }

                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            if (Connection.DEBUG) Log.d("sessionroommodule", "PlayAudio Finish");
        }
    }

    /**
     * One queued tag: its raw bytes including the header byte, its relative time, and its absolute
     * timestamp, where -1 means absent.
     */
    public class AudioFrame {
        byte[] frame = null;
        int rTime = 0;
        long timestamp = -1;

        public AudioFrame(byte[] frame, int rtime, long timestamp) {
            this.frame = frame;
            this.rTime = rtime;
            this.timestamp = timestamp;
        }
    }
}
