/*
 * Stand-in for org.webrtc.voiceengine.WebRtcAudioRecord of io.pristine:libjingle:11139; this class takes precedence
 * over the jar's. The app was built against a WebRTC whose audio recorder was patched with a microphone mute and a
 * microphone gain (setMicrophoneMute, micGainValue, MAX_GAIN_VALUE), which the served build lacks. It keeps the
 * contract the native engine calls (the constructor, initRecording, startRecording, stopRecording,
 * enableBuiltInAEC/AGC/NS and the two natives) and scales each recorded buffer by the gain before handing it over.
 */
package org.webrtc.voiceengine;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Process;

import org.webrtc.Logging;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class WebRtcAudioRecord {
    private static final String TAG = "WebRtcAudioRecord";
    private static final int BUFFERS_PER_SECOND = 100;
    private static final int BUFFER_SIZE_FACTOR = 2;
    private static final int NORMAL_GAIN_VALUE = 5;

    /** Microphone gain, 0..MAX_GAIN_VALUE; 5 records as captured. */
    public static final int MAX_GAIN_VALUE = 10;
    public static volatile int micGainValue = NORMAL_GAIN_VALUE;
    private static volatile boolean microphoneMute = false;

    private final long nativeAudioRecord;
    private final Context context;
    private WebRtcAudioEffects effects;
    private ByteBuffer byteBuffer;
    private AudioRecord audioRecord;
    private AudioRecordThread audioThread;

    public static void setMicrophoneMute(boolean mute) {
        microphoneMute = mute;
    }

    private class AudioRecordThread extends Thread {
        private volatile boolean keepAlive = true;

        AudioRecordThread(String name) {
            super(name);
        }

        @Override
        public void run() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
            while (keepAlive) {
                int bytesRead = audioRecord.read(byteBuffer, byteBuffer.capacity());
                if (bytesRead == byteBuffer.capacity()) {
                    applyGain(bytesRead);
                    nativeDataIsRecorded(bytesRead, nativeAudioRecord);
                } else {
                    Logging.e(TAG, "AudioRecord.read failed: " + bytesRead);
                    if (bytesRead == AudioRecord.ERROR_INVALID_OPERATION) {
                        keepAlive = false;
                    }
                }
            }
            try {
                audioRecord.stop();
            } catch (IllegalStateException e) {
                Logging.e(TAG, "AudioRecord.stop failed: " + e.getMessage());
            }
        }

        void joinThread() {
            keepAlive = false;
            while (isAlive()) {
                try {
                    join();
                } catch (InterruptedException e) {
                    // ignore
                }
            }
        }
    }

    WebRtcAudioRecord(Context context, long nativeAudioRecord) {
        this.context = context;
        this.nativeAudioRecord = nativeAudioRecord;
        effects = WebRtcAudioEffects.create();
    }

    private void applyGain(int bytes) {
        int gain = microphoneMute ? 0 : micGainValue;
        if (gain == NORMAL_GAIN_VALUE) {
            return;
        }
        for (int i = 0; i + 1 < bytes; i += 2) {
            int s = byteBuffer.getShort(i) * gain / NORMAL_GAIN_VALUE;
            byteBuffer.putShort(i, (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, s)));
        }
    }

    private boolean enableBuiltInAEC(boolean enable) {
        return effects != null && effects.setAEC(enable);
    }

    private boolean enableBuiltInAGC(boolean enable) {
        return effects != null && effects.setAGC(enable);
    }

    private boolean enableBuiltInNS(boolean enable) {
        return effects != null && effects.setNS(enable);
    }

    private int initRecording(int sampleRate, int channels) {
        if (!WebRtcAudioUtils.hasPermission(context, android.Manifest.permission.RECORD_AUDIO)) {
            Logging.e(TAG, "RECORD_AUDIO permission is missing");
            return -1;
        }
        if (audioRecord != null) {
            Logging.e(TAG, "InitRecording() called twice without StopRecording()");
            return -1;
        }
        final int framesPerBuffer = sampleRate / BUFFERS_PER_SECOND;
        byteBuffer = ByteBuffer.allocateDirect(channels * 2 * framesPerBuffer).order(ByteOrder.nativeOrder());
        nativeCacheDirectBufferAddress(byteBuffer, nativeAudioRecord);

        int minBufferSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        if (minBufferSize == AudioRecord.ERROR || minBufferSize == AudioRecord.ERROR_BAD_VALUE) {
            Logging.e(TAG, "AudioRecord.getMinBufferSize failed: " + minBufferSize);
            return -1;
        }
        int bufferSizeInBytes = Math.max(BUFFER_SIZE_FACTOR * minBufferSize, byteBuffer.capacity());
        try {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION, sampleRate,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSizeInBytes);
        } catch (IllegalArgumentException e) {
            Logging.e(TAG, e.getMessage());
            return -1;
        }
        if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            Logging.e(TAG, "Failed to create a new AudioRecord instance");
            return -1;
        }
        if (effects != null) {
            effects.enable(audioRecord.getAudioSessionId());
        }
        return framesPerBuffer;
    }

    private boolean startRecording() {
        try {
            audioRecord.startRecording();
        } catch (IllegalStateException e) {
            Logging.e(TAG, "AudioRecord.startRecording failed: " + e.getMessage());
            return false;
        }
        if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            Logging.e(TAG, "AudioRecord.startRecording failed");
            return false;
        }
        audioThread = new AudioRecordThread("AudioRecordJavaThread");
        audioThread.start();
        return true;
    }

    private boolean stopRecording() {
        if (audioThread != null) {
            audioThread.joinThread();
            audioThread = null;
        }
        if (effects != null) {
            effects.release();
        }
        if (audioRecord != null) {
            audioRecord.release();
            audioRecord = null;
        }
        return true;
    }

    private native void nativeCacheDirectBufferAddress(ByteBuffer byteBuffer, long nativeAudioRecord);

    private native void nativeDataIsRecorded(int bytes, long nativeAudioRecord);
}
