/*
 * Receives audio, video and FLV media from an RTMP stream and passes them to a StreamPlayer for
 * decoding and display. Each item is handed to one single-thread executor, so items are processed
 * in arrival order off the callback thread. That thread updates globalTimestamp before forwarding
 * each frame with it. isReceiving gates all intake: while it is false, new data is dropped and a
 * running FLV parse stops. PlaybackNetStream clears the buffer and re-enables intake around its
 * seeks.
 */
package com.selmelia.sessionroommodule.Playback;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.Log;
import android.view.SurfaceView;

import com.quanoria.io.ByteArray;
import com.quanoria.uv.client.rtmp.IVideo;
import com.quanoria.uv.stream.MediaData;
import com.quanoria.uv.stream.support.MediaDataByteArray;
import com.selmelia.sessionroommodule.AudioVideoDecode.StreamPlayer;
import com.selmelia.sessionroommodule.Connection;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class PlaybackReceiver implements IVideo {
    private StreamPlayer streamPlayer;
    public boolean isReceiving = true;
    /**
     * pause sets this to 2 and resume sets it to 0.
     */
    public int streamState = 0;

    private Executor executor;
    /**
     * This holds the timestamp of the latest frame processed, in the stream's units, and time()
     * reports it.
     */
    public long globalTimestamp = 0;

    public PlaybackReceiver(SurfaceView surfaceView, SurfaceView first, SurfaceView third, String publishName) {
        // Using a single worker keeps audio, video and FLV items in order, since all of them write
        // the shared globalTimestamp.
        executor = Executors.newSingleThreadExecutor();
        // This raises the priority of the thread that builds the receiver, not of the executor's
        // worker.
        Thread.currentThread().setPriority(10);
        this.streamPlayer = new StreamPlayer(surfaceView, first, third, true, publishName);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onAudioData(final MediaData mediaData) {
        if (isReceiving) {
            // If the executor refuses the task, the exception is swallowed and the frame is lost.
            try {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // A timestamp of -1 marks a relative frame, so rtime is added to the
                        // running value. For example, 4000 plus an rtime of 40 gives 4040.
                        if (mediaData.timestamp != -1) {
                            globalTimestamp = mediaData.timestamp;
                        } else {
                            globalTimestamp += mediaData.rtime;
                        }
                        streamPlayer.addAudioData(mediaData, 0, globalTimestamp);
                        if (Connection.DEBUG) {
                            Log.d("sessionroommodule", "audio " + globalTimestamp + " timestamp " + mediaData.timestamp + " rtime " + mediaData.rtime);
                        }
                    }
                });
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onVideoData(final MediaData mediaData) {
        if (isReceiving) {
            try {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // This uses the same absolute-or-relative timestamp rule as the audio
                        // path, and both paths share the counter.
                        if (mediaData.timestamp != -1) {
                            globalTimestamp = mediaData.timestamp;
                        } else {
                            globalTimestamp += mediaData.rtime;
                        }
                        if (Connection.DEBUG) {
                            Log.d("sessionroommodule", "video " + globalTimestamp + " timestamp " + mediaData.timestamp + " rtime " + mediaData.rtime);
                        }
                        streamPlayer.addVideoData(mediaData, 0, globalTimestamp);
                    }
                });
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onFlvData(final MediaData mediaData) {
        if (isReceiving) {
            try {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // FLV parsing runs on the executor too, so its frames stay in order with
                        // directly delivered ones.
                        parseFLVData(mediaData);
                    }
                });
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onCuePoint(Object o) {
        if (Connection.DEBUG) {
            Log.d("sessionroommodule", "onCuePoint " + o);
        }
    }

    @Override
    public void onMetaData(Object object) {
        if (Connection.DEBUG) {
            Log.d("sessionroommodule", "onMetaData " + object);
        }
    }

    @Override
    public void onSetDataFrame(String s, Object o) {
        if (Connection.DEBUG) {
            Log.d("sessionroommodule", "onSetDataFrame " + o);
        }
    }

    @Override
    public void clear() {

    }

    @Override
    public void clearPlayBuffer() {

    }

    @Override
    public void reset() {

    }

    @Override
    public double fps() {
        return 0;
    }

    /**
     * Apart from time, these IVideo metrics return fixed zeros.
     */
    @Override
    public double time() {
        return globalTimestamp;
    }

    @Override
    public double bufferLength() {
        return 0;
    }

    @Override
    public double liveDelay() {
        return 0;
    }

    @Override
    public long bytesLoaded() {
        return 0;
    }

    @Override
    public long bytesTotal() {
        return 0;
    }

    public void release() {
        if (streamPlayer != null) {
            streamPlayer.release();
        }
    }

    public void clearBuffer() {
        if (streamPlayer != null) {
            streamPlayer.clearBuffer();
        }
    }

    public void pause() {
        streamState = 2;
        streamPlayer.pause();
    }

    public void resume() {
        streamState = 0;
        streamPlayer.resume();
    }

    public void clearTimer() {
        streamPlayer.clearTimer();
    }

    // Walks FLV tags: 1-byte type, 3-byte data size, 3-byte timestamp, 11-byte header, 4-byte trailing tag size.
    private void parseFLVData(MediaData mediaData) {
        int tag, dataSize, timeStamp, offset = 0;
        try {
            InputStream inputstream = mediaData.read();
            // The buffer is sized from available() and filled with one read call.
            byte[] bytes = new byte[inputstream.available()];
            inputstream.read(bytes);
            while (offset < bytes.length && isReceiving) {
                // A tail shorter than a tag header ends parsing for the whole chunk.
                if (bytes.length - offset < 11) {
                    if (Connection.DEBUG) {
                        Log.d("sessionroommodule", "Error av packet.");
                    }
                    return;
                }
                tag = bytes[offset];
                // The size is 24-bit big-endian, and masking with 0xFF stops signed bytes from
                // sign-extending.
                dataSize = ((bytes[offset + 1] & 0xFF) << 16) + ((bytes[offset + 2] & 0xFF) << 8) + (bytes[offset + 3] & 0xFF);
                if (dataSize > 0) {
                    timeStamp = ((bytes[offset + 4] & 0xFF) << 16) + ((bytes[offset + 5] & 0xFF) << 8) + (bytes[offset + 6] & 0xFF);
                    byte[] inputData = new byte[dataSize];
                    // This makes sure the whole payload lies inside the chunk before it is copied.
                    if (bytes.length < offset + dataSize + 11) {
                        if (Connection.DEBUG) {
                            Log.d("sessionroommodule", "Error av packet.");
                        }
                        return;
                    }
                    System.arraycopy(bytes, offset + 11, inputData, 0, dataSize);
                    // The step covers the 11-byte header, the payload and the 4-byte
                    // previous-tag-size field, so a 100-byte payload moves the offset forward by
                    // 115.
                    offset += (dataSize + 15);
                    // FLV tag type 8 is audio and 9 is video. Any other type is skipped without
                    // being forwarded.
                    if (tag == 0x08) {
                        globalTimestamp = timeStamp;
                        MediaDataByteArray mediaDataByteArray = new MediaDataByteArray(0, timeStamp, new ByteArray(inputData));
                        streamPlayer.addAudioData(mediaDataByteArray, 0, globalTimestamp);
                    } else if (tag == 0x09) {
                        globalTimestamp = timeStamp;
                        MediaDataByteArray mediaDataByteArray = new MediaDataByteArray(0, timeStamp, new ByteArray(inputData));
                        streamPlayer.addVideoData(mediaDataByteArray, 0, globalTimestamp);
                    }
                } else {
                    // An empty tag still takes up its header and trailer, 15 bytes in all.
                    offset += 15;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
