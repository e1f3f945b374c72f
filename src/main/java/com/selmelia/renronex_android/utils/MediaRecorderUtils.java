/*
 * Runs a microphone test through AudioTest: startRecording records to filePath, and each time
 * AudioTest reports a finished recording or playback while isLooping is true, playback starts
 * again, so the test audio replays until stopPlaying clears the flag. Levels reported by AudioTest
 * through audioVolume are rescaled and forwarded to the CalculateVolumeListener. A second route,
 * volumeRunnable with getAmplitudeEMA, smooths MediaRecorder amplitude readings and posts them
 * through the same listener.
 */
package com.selmelia.renronex_android.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.util.Log;

import com.selmelia.sessionroommodule.DeviceTest.AudioTest;
import com.selmelia.sessionroommodule.DeviceTest.TestResultInterface;
import com.ralbevo.androidcore.utils.TraceLog;

import java.io.File;

public class MediaRecorderUtils implements TestResultInterface {
    private final String TAG = MediaRecorderUtils.class.getSimpleName();

    private MediaRecorder mediaRecorder;
    private MediaPlayer mediaPlayer;
    public boolean isLooping;
    private CalculateVolumeListener volumeListener;
    /**
     * Weight of the newest sample in the moving average; the previous average keeps the other 0.4.
     */
    private static final double EMA_FILTER = 0.6;
    /**
     * Running average carried between getAmplitudeEMA calls; starts at zero.
     */
    private double mEMA = 0.0;

    private Handler handler;
    private int sampleInterval = 100;  //取样间隔时间
    private String filePath;

    private AudioTest audioTest;

    public interface CalculateVolumeListener {
        void onCalculateVolume(double volume);
    }

    /**
     * isLooping starts true, so the first finished recording is played back without a call to
     * startPlaying. The no-argument Handler binds to the Looper of the constructing thread, which
     * must have one.
     */
    public MediaRecorderUtils(Context ctx, CalculateVolumeListener volumeListener,String filePath, int sampleInterval) {
        this.volumeListener = volumeListener;
        this.sampleInterval = sampleInterval;
        this.filePath = filePath;
        isLooping = true;

        audioTest = new AudioTest(ctx ,filePath,this);
        handler = new Handler();
    }

    public void startRecording() {
        audioTest.startRecord();

    }

    public void stopRecording() {
        audioTest.stopRecord();
    }

    /**
     * Only re-arms the flag; playback itself begins when AudioTest next calls recordFinish or
     * playFinish.
     */
    public void startPlaying() {
        isLooping = true;
    }

    public void stopPlaying() {
        // Cleared before stopping so that a playFinish arriving after the stop does not restart
        // playback.
        isLooping = false;
        try {
            audioTest.stopPlay();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public double getAmplitude() {
        double amplitude = 0.0;
        if (mediaRecorder != null){
            try {
                // Scales the recorder's peak reading, e.g. 5400 gives 2.0; with no recorder or on
                // an exception the result stays 0.0.
                amplitude = mediaRecorder.getMaxAmplitude()/2700.0;
            }catch (Exception e){
               TraceLog.e(TAG,"Get media amplitude error: " + e.toString());
            }
        }
        return amplitude;
    }

    public double getAmplitudeEMA() {
        double amp = getAmplitude();
        // Example: with mEMA 0 and two readings of 1.0, the first call gives 0.6 and the second
        // 0.6 + 0.4 × 0.6 = 0.84.
        mEMA = EMA_FILTER * amp + (1.0 - EMA_FILTER) * mEMA;
        return mEMA;
    }

    /**
     * 删除录音文件
     */
    public void deleteTestFile () {
        File file = new File(filePath);
        // The boolean result is ignored, so a missing file passes silently.
        file.delete();
    }


    /**
     * 需要定时执行的代码
     */
    private Runnable volumeRunnable = new Runnable() {

        @Override
        public void run() {
            if (volumeListener != null)
                volumeListener.onCalculateVolume(getAmplitudeEMA());
            // Reschedules itself, so once posted it keeps firing every sampleInterval milliseconds
            // on the handler's thread until removed.
            handler.postDelayed(this, sampleInterval);
        }
    };

    @Override
    public void recordFinish() {
        // Starts playback of the file just recorded while looping is enabled.
        if(isLooping){
            Log.i(TAG,"play!!!!!!!");
            audioTest.startPlay();
        }

    }

    @Override
    public void playFinish() {
        // Restarting here on each completion is what makes playback loop.
        if(isLooping){
            Log.i(TAG,"play!!!!!!!");
            audioTest.startPlay();
        }

    }

    @Override
    public void audioVolume(int volume) {
        // Maps the raw level linearly: 2000 gives 0, 4000 gives 0.5, 6000 gives 1.0; values below
        // 2000 come out negative.
        if (volumeListener != null)
        volumeListener.onCalculateVolume((volume-2000.0)/4000.0);
    }
}
