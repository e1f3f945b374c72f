/*
 * Runs a microphone test. It records mono 16-bit PCM at 44100 Hz on a background thread, encodes
 * it through FFmpegNDK, and writes the encoded bytes to filePath, reporting a volume level after
 * each read. A second thread reads that file back, decodes it and streams it to an AudioTrack. The
 * isRecording and isPlaying flags are shared between the caller and the threads and end their
 * loops. audioNdkContext is shared by both threads, so recording and playback should not overlap.
 */
package com.selmelia.sessionroommodule.DeviceTest;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.util.Log;

import com.selmelia.sessionroommodule.Connection;
import com.selmelia.sessionroommodule.FFmpegNDK;
import com.selmelia.sessionroommodule.Utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;

public class AudioTest {
    private boolean isRecording;
    private AudioRecord audioRecord;
    private final int channelConfig = AudioFormat.CHANNEL_IN_MONO;
    private final int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    /**
     * Bytes per microphone read: 12288, which is 6144 16-bit samples. The encode loop splits this
     * into exactly 24 chunks of 512 bytes.
     */
    private int minBufSize = 1024 * 12;
    private int sampleRate = 44100;
    private Utils utils = new Utils();
    private TestResultInterface testResultInterface;
    private ByteBuffer audioNdkContext;
    private boolean isPlaying;
    private Thread recordThread;
    private Thread playThread;
    public String filePath;
    private AudioTrack trackplayer;
    /**
     * Codec id passed to both the native encoder and decoder contexts; recording and playback need
     * the same value.
     */
    private final int AV_CODEC_ID_NELLYMOSER = 0x00015022;

    public AudioTest(Context context, String path, TestResultInterface tri) {
        this.filePath = path;
        this.testResultInterface = tri;
        // Because minBufSize starts at 12288, this check leaves it unchanged. The 3584-byte
        // fallback applies only to a starting value below 2000.
        minBufSize = minBufSize < 2000 ? 1024 * 3 + 512 : minBufSize;

        FFmpegNDK.init();

        AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        // When A2DP is on, the device is switched to communication mode and the Bluetooth SCO
        // voice link is started.
        if (mAudioManager.isBluetoothA2dpOn()) {
            if (Connection.DEBUG) Log.d("sessionroommodule", "startBluetoothSco");
            mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            mAudioManager.startBluetoothSco();
            mAudioManager.setBluetoothScoOn(true);
        }
    }

    /**
     * Same setup as the other constructor, but without a Context, so audio routing is left
     * untouched.
     */
    public AudioTest(String path, TestResultInterface tri) {
        this.filePath = path;
        this.testResultInterface = tri;
        minBufSize = minBufSize < 2000 ? 1024 * 3 + 512 : minBufSize;
        FFmpegNDK.init();
    }

    /**
     * length is in seconds. The no-argument overload records until stopRecord is called.
     */
    public void startRecord(int length) {
        isRecording = true;
        recordThread = new Thread(new RecordThread(length));
        recordThread.start();
    }

    public void startRecord() {
        isRecording = true;
        recordThread = new Thread(new RecordThread());
        recordThread.start();
    }

    public void startPlay() {
        isPlaying = true;

        playThread = new Thread(new PlayThread());
        playThread.start();
    }

    /**
     * Only clears the flag. The record thread finishes its current read and encode pass, then
     * closes the file, releases the recorder and calls recordFinish.
     */
    public void stopRecord() {
        isRecording = false;
    }

    /**
     * Playback must have started, because trackplayer is dereferenced here. Setting trackplayer to
     * null makes the play thread skip its remaining writes, and the next startPlay creates a new
     * track.
     */
    public void stopPlay() {
        isPlaying = false;
        trackplayer.flush();
        trackplayer.stop();
        trackplayer = null;
    }

    private class RecordThread implements Runnable {
        /**
         * -1 means no time limit.
         */
        private int recordLength = -1;

        public RecordThread() {

        }

        public RecordThread(int length) {
            this.recordLength = length;
        }

        @Override
        public void run() {
            long startTimer = new java.util.Date().getTime();
            long endTimer = startTimer;
            // The recorder's internal buffer is 4 × 12288 = 49152 bytes, four times the size of
            // each read.
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
                    sampleRate, channelConfig, audioFormat, minBufSize * 4);
            audioRecord.startRecording();
            audioNdkContext = FFmpegNDK.encodeNdkContextInit(AV_CODEC_ID_NELLYMOSER);

            // If the file cannot be opened, dos stays null. Reading and volume reports still run,
            // but nothing is written.
            DataOutputStream dos = null;
            try {
                File file = new File(filePath);
                dos = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
            } catch (IOException e) {
            }

            while (isRecording) {
                // Elapsed milliseconds are compared with the length times 1000, so length 5 keeps
                // reading until 5000 ms have passed. endTimer is taken after each pass, so the
                // last pass can end past the limit.
                if (endTimer - startTimer < recordLength * 1000 || recordLength == -1) {
                    byte[] buff = new byte[minBufSize];
                    int len = audioRecord.read(buff, 0, buff.length);
                    if (testResultInterface != null) {
                        testResultInterface.audioVolume(utils.getVolume(len, buff));
                    }

                    // encode in 512-byte chunks, zero-padding the last one
                    for (int k = 0; k < Math.ceil(minBufSize / 512f); k++) {
                        byte[] buf;
                        if (minBufSize - k * 512 < 512) {
                            byte[] temp = Arrays.copyOfRange(buff, k * 512, minBufSize);
                            buf = new byte[512];
                            System.arraycopy(temp, 0, buf, 0, temp.length);
                        } else {
                            buf = Arrays.copyOfRange(buff, k * 512, (k + 1) * 512);
                        }

                        // The encoder's output buffer is twice the chunk size, 1024 bytes.
                        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(buf.length * 2);
                        byte[] encodeBuffer = FFmpegNDK.audioencode(audioNdkContext, buf, byteBuffer, sampleRate);

                        if (dos != null) {
                            try {
                                dos.write(encodeBuffer, 0, encodeBuffer.length);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    isRecording = false;
                }
                endTimer = new java.util.Date().getTime();
            }

            // The file is closed before the recorder and native context are released and before
            // recordFinish is called. As a result, the callback sees a complete file.
            isRecording = false;
            if (dos != null) {
                try {
                    dos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            audioRecord.stop();
            audioRecord.release();
            FFmpegNDK.NdkContextRelease(audioNdkContext);

            if (testResultInterface != null) {
                testResultInterface.recordFinish();
            }
            if (Connection.DEBUG) Log.d("sessionroommodule", "Record finish");
        }
    }

    private class PlayThread implements Runnable {

        @Override
        public void run() {
            File file = new File(filePath);
            // The whole file is read into memory at once, with its length cast to int.
            byte[] audioByte = new byte[(int) file.length()];
            audioNdkContext = FFmpegNDK.NdkContextInit(AV_CODEC_ID_NELLYMOSER);

            // A track left from an earlier playback is flushed and reused. Otherwise a new
            // streaming track is created and started before any data is written.
            if (trackplayer == null) {
                trackplayer = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate,
                        AudioFormat.CHANNEL_OUT_MONO,
                        AudioFormat.ENCODING_PCM_16BIT, minBufSize * 2,
                        AudioTrack.MODE_STREAM);
                trackplayer.play();
            } else {
                trackplayer.flush();
            }

            try {
                BufferedInputStream is = new BufferedInputStream(new FileInputStream(file));
                is.read(audioByte, 0, audioByte.length);
                is.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Decodes fixed 1024-byte slices, stopping before any slice that would reach the
            // file's end. A 2560-byte file decodes the slices at 0 and 1024, and a 2048-byte file
            // decodes only the slice at 0.
            for (int i = 0; i + 1024 < audioByte.length; i += 1024) {
                if (isPlaying) {
                    byte[] buffer = Arrays.copyOfRange(audioByte, i, i + 1024);
                    // Room for decoded PCM is ten times the slice size, 10240 bytes.
                    ByteBuffer decodeBuffer = ByteBuffer.allocateDirect(buffer.length * 10);

                    int buf_size = FFmpegNDK.audiodecode(audioNdkContext, buffer, decodeBuffer, sampleRate, sampleRate);
                    byte[] buf = Arrays.copyOfRange(decodeBuffer.array(), 0, buf_size);

                    byte[] data = buf;
                    // trackplayer is copied to a local variable so that a stopPlay nulling the
                    // field between the check and the write cannot reach player.write.
                    AudioTrack player = trackplayer;
                    if (player != null) {
                        player.write(data, 0, data.length);
                    }
                } else {
                    break;
                }
            }

            // The context is released and playFinish is called whether the loop ran out of slices
            // or stopPlay ended it.
            FFmpegNDK.NdkContextRelease(audioNdkContext);
            isPlaying = false;
            if (testResultInterface != null)
                testResultInterface.playFinish();

            if (Connection.DEBUG) Log.d("sessionroommodule", "Play finish");
        }
    }
}
