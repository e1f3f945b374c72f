/*
 * Samples the microphone as mono 16-bit PCM at 44100 Hz and reports a loudness figure to a
 * listener at a fixed interval. The constructor builds the AudioRecord. startRecording begins
 * capture and schedules a Timer task that reads one buffer per tick, averages it and calls the
 * listener on the timer's thread. stopRecording clears the isRecording flag and cancels the timer,
 * and release also frees the recorder. The listener is read on every tick, but the interval is
 * read only when the task is scheduled.
 */
package com.selmelia.renronex_android.utils;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

public class AudioRecordingUtils {

    private final String TAG = "AudioRecordingUtils";

    private static final int RECORDING_SAMPLE_RATE = 44100;

    private AudioRecord audioRecord;

    private Timer mTimer;

    /**
     * Assigned only when the recorder reports STATE_INITIALIZED; otherwise it keeps its default of
     * 0.
     */
    private int bufSize;

    /**
     * Checked at the start of every tick, so a tick that runs after stopRecording stops the
     * recorder instead of reading.
     */
    private boolean isRecording;

    private int samplingInterval = 100; // 預設每 100 毫秒取樣一次

    private CalculateVolumeListener volumeListener;

    public interface CalculateVolumeListener {
        void onCalculateVolume(int volume);
    }

    public AudioRecordingUtils() {
        initAudioRecord();
    }

    public void setVolumeListener(CalculateVolumeListener listener) {
        this.volumeListener = listener;
    }

    /**
     * Takes effect only at the next startRecording, because runRecording passes the value to
     * Timer.schedule once.
     */
    public void setSamplingInterval(int interval) {
        this.samplingInterval = interval;
    }

    public boolean isRecording() {
        return isRecording;
    }

    private void initAudioRecord() {
        int audioSource = MediaRecorder.AudioSource.MIC;
        int channelConfig = AudioFormat.CHANNEL_IN_MONO;
        int audioFormat = AudioFormat.ENCODING_PCM_16BIT;

        // The buffer is the platform minimum for these settings, and the same size is used for
        // every read and for the average.
        int minBufferSize = AudioRecord.getMinBufferSize(RECORDING_SAMPLE_RATE, channelConfig, audioFormat);
        audioRecord = new AudioRecord(audioSource, RECORDING_SAMPLE_RATE, channelConfig, audioFormat, minBufferSize);

        if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
            bufSize = minBufferSize;
        }
    }

    public void startRecording() {
        // A new Timer is created on each start because a cancelled java.util.Timer cannot schedule
        // further tasks.
        mTimer = new Timer();
        audioRecord.startRecording();
        isRecording = true;
        runRecording();
    }

    public void stopRecording() {
        isRecording = false;
        if (mTimer != null) {
            mTimer.cancel();
            // Because stop sits inside the null check, calling stopRecording before any start
            // touches neither the timer nor the recorder.
            audioRecord.stop();
        }
    }

    private void runRecording() {
        byte[] buf = new byte[bufSize];
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (!isRecording) {
                    audioRecord.stop();
                    return;
                }

                // read returns the number of bytes read or a negative error code.
                int readState = audioRecord.read(buf, 0, bufSize);

                if (readState == AudioRecord.ERROR_INVALID_OPERATION ||
                        readState == AudioRecord.ERROR_BAD_VALUE) {
                    Log.e(TAG, "Error reading audio data!");
                    return;
                }

                int size = calculateDecibel(buf);
                if (volumeListener != null) {
                    volumeListener.onCalculateVolume(size);
                }
            }
        }, 0, samplingInterval); // 每隔 samplingInterval 毫秒取樣一次
    }

    /**
     * Sums the absolute value of every byte, counting both halves of each 16-bit sample, then
     * divides by the buffer size. For example, bytes {10, -20, 30, -40} give 100 / 4 = 25, and the
     * result can range from 0 to 128.
     */
    private int calculateDecibel(byte[] buf) {
        int sum = 0;

        for (int i = 0; i < bufSize; i++) {
            sum += Math.abs(buf[i]);
        }

        return sum / bufSize;
    }

    public void release() {
        stopRecording(); // 停止錄音

        // Frees the native recorder after stopping it. Both fields are then set to null.
        audioRecord.release();
        audioRecord = null;
        mTimer = null;
    }
}
