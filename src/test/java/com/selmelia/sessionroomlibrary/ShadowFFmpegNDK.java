package com.selmelia.sessionroomlibrary;

import com.selmelia.sessionroommodule.FFmpegNDK;

import java.nio.ByteBuffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the room's native FFmpeg codec libraries (libavcodec, libdecoding...), which are not in the build:
 * contexts are plain buffers, nothing is decoded or encoded.
 */
@Implements(FFmpegNDK.class)
public class ShadowFFmpegNDK {

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static void init() {
    }

    @Implementation
    protected static ByteBuffer NdkContextInit(int codec) {
        return ByteBuffer.allocate(16);
    }

    @Implementation
    protected static ByteBuffer encodeNdkContextInit(int codec) {
        return ByteBuffer.allocate(16);
    }

    @Implementation
    protected static void NdkContextRelease(ByteBuffer context) {
    }

    @Implementation
    protected static void FlvCodecOpen(ByteBuffer context, int encode, int demux) {
    }

    @Implementation
    protected static int videodecode(ByteBuffer context, byte[] input, ByteBuffer output, int inputLength, int frameId) {
        return 0;
    }

    @Implementation
    protected static int audiodecode(ByteBuffer context, byte[] input, ByteBuffer output, int inputLength, int frameId) {
        return 0;
    }

    @Implementation
    protected static byte[] audioencode(ByteBuffer context, byte[] input, ByteBuffer output, int frameId) {
        return new byte[0];
    }

    @Implementation
    protected static byte[] videoencode(ByteBuffer context, byte[] input, int width, int height) {
        return new byte[0];
    }

    @Implementation
    protected static int pcmresample(byte[] input, ByteBuffer output, int sourceSamples, int frameId) {
        return 0;
    }

    @Implementation
    protected static int[] h264parser(byte[] data) {
        return new int[0];
    }
}
