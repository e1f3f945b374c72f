/*
 * Records mono 16-bit PCM and encodes it to Nellymoser through native FFmpeg calls. Each packet
 * gets a one-byte FLV audio header and is passed to fireOnAudioData. start picks a sample rate and
 * launches two threads that share the audioRawData queue. The input thread reads, resamples if
 * needed, measures, amplifies and splits PCM into 512-byte chunks; the output thread drains the
 * queue, encodes each chunk and reports the running timestamp. A HandlerThread reports the peak
 * amplitude about once per second. close clears isRunning to end both loops, then releases the
 * recorder and native context.
 */
package com.selmelia.sessionroommodule.StreamPublish;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;

import com.quanoria.io.ByteArray;
import com.quanoria.uv.client.microphone.AbstractMicrophone;
import com.quanoria.uv.stream.support.MediaDataByteArray;
import com.selmelia.sessionroommodule.Connection;
import com.selmelia.sessionroommodule.FFmpegNDK;
import com.selmelia.sessionroommodule.Utils;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

public class publishMicrophone_nellymoser extends AbstractMicrophone {
    /**
     * Static, so it is shared by all instances; the input thread creates it and close stops and
     * releases it.
     */
    public static AudioRecord audioRecord = null;

    private ByteBuffer audioNdkContext;
    private int readBufSize;

    private int sampleRate;
    private int publishSampleRate;
    private boolean isRunning;
    private Thread inputWorker;
    private Thread outputWorker;

    private MicEvent mEvent;
    private Handler mEventHandler;
    private HandlerThread mEventThread;
    private List<Double> mAmplitudes;
    private double mAmplitude;
    private long audioPublishTime;
    /**
     * Only zeroes the reported volume and amplitude; audio is still encoded and sent. close resets
     * it to false.
     */
    public boolean isMute = false;

    public final int channelConfig = AudioFormat.CHANNEL_IN_MONO;
    public final int audioFormat = AudioFormat.ENCODING_PCM_16BIT;

    /**
     * Multiplier applied to each 16-bit sample, clamped to the short range; 1 skips the scaling
     * loop.
     */
    public float gain = 1;
    private boolean audioMutex = false;

    private int bufferIndex = 0;
    private int audioQueueSize = 4096;
    private byte[] audioBuffer = new byte[audioQueueSize];
    private int samples = 2048;
    /**
     * Bytes requested per read (6144 samples); the recorder's internal buffer is four times this.
     */
    private int minBufSize = 12288;

    private final int AV_CODEC_ID_NELLYMOSER = 0x00015022;
    private Utils utils = new Utils();

    private boolean isFirstFrame = true;
    private ConcurrentLinkedQueue<byte[]> audioRawData = new ConcurrentLinkedQueue<>();
    private long timestamp = 0;

    /**
     * Must be set before start, because the output thread calls mEvent after every packet without
     * a null check.
     */
    public void setEvent(MicEvent microphoneEvent) {
        mEvent = microphoneEvent;
    }

    /**
     * Uses the requested rate when the device accepts it, otherwise the first accepted fallback
     * rate. If no rate is accepted, it reports error 258 and starts nothing. When the capture rate
     * differs from publishSampleRate, the input thread resamples to the requested rate.
     */
    public void start(int audioSampleRate) {
        publishSampleRate = audioSampleRate;
        if (isValidSampleRate(publishSampleRate) == true) {
            sampleRate = publishSampleRate;
        } else {
            sampleRate = getValidSampleRates();
        }
        if (sampleRate > 0) {
            isRunning = true;

            inputWorker = new Thread(new AudioInputWorker(), "Audio Input");
            inputWorker.start();

            outputWorker = new Thread(new AudioOutputWorker(), "Audio Output");
            outputWorker.start();
            startEventThread();
        } else {
            if(Connection.listenerObject.errorMsgInterface != null)
                Connection.listenerObject.errorMsgInterface.errorCode(258);
        }
    }

    public void close() {
        // Clearing the flag ends both worker loops; each join waits at most 2000 ms before the
        // recorder and native context are released.
        isRunning = false;
        isMute = false;
        try {
            inputWorker.join(2000);
            outputWorker.join(2000);

            stopEventThread();
            if (audioRecord != null) {
                try {
                    audioRecord.stop();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                audioRecord.release();
                audioRecord = null;
            }
            if (audioNdkContext != null)
                FFmpegNDK.NdkContextRelease(audioNdkContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isRunning() {
        return isRunning;
    }
    /**
     * Reflects the size of the last read, or of the resampled data, so a failed negative read also
     * gives false.
     */
    public boolean isAudioDataDetected() {
        return readBufSize > 0;
    }
    /**
     * True for 3000 ms after the last packet was sent; before any packet, audioPublishTime is 0
     * and this returns false.
     */
    public boolean isAudioDataPublished() {
        if (System.currentTimeMillis() - audioPublishTime < 3000) {
            return true;
        }
        return false;
    }

    private boolean isValidSampleRate(int sampleRate) {
        // getMinBufferSize returns a negative error code for unsupported combinations, so only a
        // positive size counts as valid.
        int size = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);
        return size > 0;
    }

    private int getValidSampleRates() {
        // Tried in this order, so 16000 wins whenever the device accepts it.
        int[] sampleRates = new int[] {16000, 44100, 22050, 11025, 8000};
        for (int index = 0; index < sampleRates.length; index++) {
            int size = AudioRecord.getMinBufferSize(sampleRates[index], channelConfig, audioFormat);
            if (size > 0) {
                return sampleRates[index];
            }
        }
        return -1;
    }

    private void startEventThread() {
        mAmplitudes = new ArrayList<Double>();
        mEventThread = new HandlerThread("publishMicrophone_nellymoser");
        mEventThread.start();
        mEventHandler = new Handler(mEventThread.getLooper());
        // The first run is after 1000 ms, then every 250 ms. Each fourth run, about once per
        // second, reports the largest of the last four readings, or 0 when muted.
        mEventHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Reposting first keeps the cycle going until stopEventThread removes the pending
                // callback.
                mEventHandler.postDelayed(this, 250);

                mAmplitudes.add(mAmplitude);
                if (mAmplitudes.size() == 4) {
                    double max_amplitude = 0;
                    for (double amplitude : mAmplitudes) {
                        if (max_amplitude < amplitude) {
                            max_amplitude = amplitude;
                        }
                    }
                    mAmplitudes.clear();
                    if (mEvent != null) {
                        mEvent.onMicAmplitudeChanged(isMute ? 0 : max_amplitude);
                    }
                }
            }
        }, 1000);
    }

    private void stopEventThread() {
        if (mEventHandler != null) {
            // A null token removes every pending callback, including the self-repost.
            mEventHandler.removeCallbacksAndMessages(null);
        }
        if (mEventThread != null) {
            mEventThread.quit();
        }
    }


    private class AudioOutputWorker implements Runnable {
        @Override
        public void run() {
            FFmpegNDK.init();
            // The native context is created on this thread, and close releases it.
            audioNdkContext = FFmpegNDK.encodeNdkContextInit(AV_CODEC_ID_NELLYMOSER);

            byte[] input;
            while (isRunning) {
                while (audioRawData.size() > 0 && isRunning) {
                    input = audioRawData.poll();

                    // Gives the encoder twice the input size as room for output.
                    ByteBuffer output = ByteBuffer.allocateDirect(input.length * 2);

                    byte[] encode_data = FFmpegNDK.audioencode(audioNdkContext, input, output, publishSampleRate);

                    // Prepend the one-byte FLV audio tag header
                    byte[] outData = new byte[encode_data.length + 1];
                    // The header byte depends on publishSampleRate; see getNellymoserHeader.
                    outData[0] = getNellymoserHeader(publishSampleRate);
                    System.arraycopy(encode_data, 0, outData, 1, encode_data.length);

                    // The first packet is sent at time 0 and does not advance timestamp.
                    if(isFirstFrame) {
                        fireOnAudioData(new MediaDataByteArray(0, new ByteArray(outData)));
                        isFirstFrame = false;
                    } else {
                        // The chunk's duration in ms, with integer division. Example: 512 bytes at
                        // 16000 Hz gives 512000/32000 = 16; at 44100 Hz it gives 512000/88200 = 5
                        // (the true value is about 5.8).
                        final int rTime = (1000 * input.length) / (sampleRate * 2);
                        fireOnAudioData(new MediaDataByteArray(rTime, new ByteArray(outData)));
                        timestamp += rTime;
                    }

                    audioPublishTime =  System.currentTimeMillis();

                    mEvent.onAudioTimestampChagned(timestamp);
                }

                try {
                    // Sleeps 1 ms between queue drains while running.
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private class AudioInputWorker implements Runnable {
        @Override
        public void run() {
            // Buffer size is 4 * 12288 = 49152 bytes.
            audioRecord = new AudioRecord(
                    MediaRecorder.AudioSource.VOICE_COMMUNICATION,
                    sampleRate,
                    channelConfig,
                    audioFormat,
                    minBufSize * 4
            );
            // If state not initialized mean sampling rate not supported
            if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                // Error 256 is reported, and clearing isRunning also stops the output thread.
                if(Connection.listenerObject.errorMsgInterface != null)
                    Connection.listenerObject.errorMsgInterface.errorCode(256);

                isRunning = false;
                return;
            }

            // Enable echo cancellation
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                utils.enableEchoCanceler(audioRecord.getAudioSessionId());
            }

            try {
                audioRecord.startRecording();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }

            while (isRunning == true) {
                byte[] input = new byte[minBufSize];
                // A negative return is an error: report 257 and stop both loops.
                readBufSize = audioRecord.read(input, 0, input.length);
                if (readBufSize < 0) {
                    if(Connection.listenerObject.errorMsgInterface != null)
                        Connection.listenerObject.errorMsgInterface.errorCode(257);

                    isRunning = false;
                    break;
                }

                ByteBuffer output = ByteBuffer.allocateDirect(readBufSize);

                if (sampleRate != publishSampleRate) {
                    // The resampler returns the new byte count, and input is replaced by the
                    // resampled bytes.
                    readBufSize = FFmpegNDK.pcmresample(input, output, sampleRate, publishSampleRate);
                    input = Arrays.copyOfRange(output.array(), 0, readBufSize);
                }

                //---------- 開始計算音量
                mAmplitude = calculateAmplitude(readBufSize, input);
                //加大声音效果
                if (gain != 1f) {
                    for (int i = 0; i < readBufSize; i += 2) {
                        // Little-endian sample: the low byte is unsigned and the high byte signed.
                        // Example: 0x10, 0x20 is 8208; with gain 2 it becomes 16416, stored as
                        // 0x20, 0x40.
                        float value = ((input[i + 0] & 0xFF) | (input[i + 1] << 8)) * gain;
                        if (value >= Short.MAX_VALUE) {
                            // Clamps to 32767 (0xFF, 0x7F), and below to -32768 (0x00, 0x80).
                            input[i + 0] = (byte) 0xFF;
                            input[i + 1] = 0x7F;
                        } else if (value <= Short.MIN_VALUE) {
                            input[i + 0] = 0x00;
                            input[i + 1] = (byte) 0x80;
                        } else {
                            // Adding 0.5 rounds the scaled value before it is split back into two
                            // bytes.
                            int num = (int) (0.5f + value);
                            input[i + 0] = (byte) (num & 0xFF);
                            input[i + 1] = (byte) ((num >> 8) & 0xFF);
                        }
                    }
                }

                // 前端计算音量大小
                if (Connection.listenerObject.publishInterface != null) {
                    if (isMute == true) {
                        Connection.listenerObject.publishInterface.audioVoice(0);
                    } else {
                        int volume = utils.getVolume(readBufSize, input);
                        Connection.listenerObject.publishInterface.audioVoice(volume);
                    }
                }

                // Split into 512-byte chunks, zero-padding the last one
                final int nMaxBio = 512;
                // Example: 12288 bytes make 24 full chunks; 1000 bytes make two, the second
                // holding 488 bytes plus 24 zero bytes; 0 bytes queue nothing.
                for (int count = 0; count < Math.ceil(readBufSize / (float) nMaxBio); count++) {
                    if ((readBufSize - (count * nMaxBio)) < nMaxBio) {
                        byte[] newBby = Arrays.copyOfRange(input, count * nMaxBio, readBufSize);
                        byte[] temp2Bby = new byte[nMaxBio];
                        System.arraycopy(newBby, 0, temp2Bby, 0, newBby.length);
                        audioRawData.add(temp2Bby);
                    } else {
                        byte[] temp3Bby = Arrays.copyOfRange(input, count * nMaxBio, ((count + 1) * nMaxBio)); //0 - 512 512 - 1024 ...
                        audioRawData.add(temp3Bby);
                    }
                }
            }
        }
    }

    // 前端計算音量大小
    private double calculateAmplitude(int bufferReadSize, byte[] buffer) {
        // Each term is at most 128, so the int sum cannot overflow for these buffer sizes.
        int sumVolume = 0;
        double avgVolume = 0.0;
        for (int i = 0; i < bufferReadSize; i++) {
            sumVolume += Math.abs(buffer[i]);
        }
        avgVolume = bufferReadSize > 0 ? sumVolume / (double) bufferReadSize : 0;

        return avgVolume;
    }

    private byte getNellymoserHeader(int sampleRate) {
        byte header;
        // Any rate not listed gets the same byte as 16000.
        switch (sampleRate) {
            case 44100:
                header = 0x6E;
                break;
            case 22050:
                header = 0x6A;
                break;
            case 16000:
                header = 0x42;
                break;
            case 11025:
                header = 0x66;
                break;
            case 8000:
                header = 0x52;
                break;
            case 5512:
                header = 0x62;
                break;
            default:
                header = 0x42;
                break;
        }
        return header;
    }

    /**
     * Amplitude is reported about once per second; the timestamp is reported after every audio
     * packet.
     */
    public interface MicEvent {
        void onMicAmplitudeChanged(double amplitude);
        void onAudioTimestampChagned(long timestamp);
    }
}
