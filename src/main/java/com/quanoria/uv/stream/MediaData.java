package com.quanoria.uv.stream;

import java.io.IOException;
import java.io.InputStream;

/**
 * One piece of audio, video or FLV data.
 */
public abstract class MediaData {

    /**
     * Time since the previous piece, ms.
     */
    public final int rtime;

    /**
     * Absolute time stamp, ms; -1 when only {@link #rtime} is known.
     */
    public final long timestamp;

    protected MediaData(final int rtime, final long timestamp) {
        this.rtime = rtime;
        this.timestamp = timestamp;
    }

    /**
     * Returns the size of the data in bytes.
     */
    public abstract int size();

    /**
     * Returns a stream over the data.
     */
    public abstract InputStream read() throws IOException;
}
