/*
 * Java bindings to a native codec library that parses H.264 and encodes, decodes and resamples
 * audio and video. The static block loads the FFmpeg-named libraries and then "decoding" when the
 * class first loads, before any native method can run. The context-init methods return a
 * ByteBuffer that the encode and decode methods take as their first argument, and
 * NdkContextRelease takes back.
 */
package com.selmelia.sessionroommodule;

import android.util.Log;

import java.nio.ByteBuffer;

public class FFmpegNDK {
    static {
        // The FFmpeg-named libraries are loaded before "decoding", which is loaded last.
        try {
            System.loadLibrary("avutil-54");
            System.loadLibrary("swresample-1");
            System.loadLibrary("avcodec-56");
            System.loadLibrary("swscale-3");
            System.loadLibrary("decoding");
        } catch (Exception e) {
            Log.e("failed loading:", e.getMessage());
        }
    }

    public static native void init();

    public static native int[] h264parser(byte[] data);

    public static native byte[] videoencode(ByteBuffer context, byte[] input, int width, int height);

    public static native ByteBuffer NdkContextInit(int outputWidth);

    public static native void NdkContextRelease(ByteBuffer context);

    public static native ByteBuffer encodeNdkContextInit(int outputWidth);

    public static native void FlvCodecOpen(ByteBuffer ffi, int encode, int demux);

    public static native int videodecode(ByteBuffer context, byte[] input, ByteBuffer output, int inputlen, int nFrameID);

    public static native int audiodecode(ByteBuffer context, byte[] input, ByteBuffer output, int inputlen, int nFrameID);

    public static native byte[] audioencode(ByteBuffer context, byte[] input_data, ByteBuffer output_data, int nFrameID);

    public static native int pcmresample(byte[] input, ByteBuffer output, int src_nb_samples, int nFrameID);
}
