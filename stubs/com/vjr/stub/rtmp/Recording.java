package com.vjr.stub.rtmp;

/**
 * Part of the stand-in for the TutorMeet classroom server (see {@link ClassroomServer}): a recorded stream, as FLV
 * audio tags of equal length and, optionally, a video frame sent with each second.
 */
public class Recording {

    final byte[][] audioTags;
    final int tagMillis;
    final byte[] videoTag;

    public Recording(byte[][] audioTags, int tagMillis, byte[] videoTag) {
        this.audioTags = audioTags;
        this.tagMillis = tagMillis;
        this.videoTag = videoTag;
    }

    /**
     * Seconds of silence: Nellymoser 8 kHz tags of 256 samples (32 ms), and a Sorenson H.263 frame each second.
     */
    public static Recording silence(int seconds) {
        final byte[][] tags = new byte[seconds * 1000 / 32][];
        for (int i = 0; i < tags.length; i++) {
            tags[i] = new byte[65];
            tags[i][0] = 0x52; // <- Nellymoser 8 kHz, 16-bit, mono
        }
        final byte[] frame = new byte[16];
        frame[0] = 0x12; // <- key frame, Sorenson H.263
        return new Recording(tags, 32, frame);
    }

    long lengthMillis() {
        return (long) audioTags.length * tagMillis;
    }
}
