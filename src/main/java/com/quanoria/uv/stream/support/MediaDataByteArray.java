package com.quanoria.uv.stream.support;

import com.quanoria.io.ByteArray;
import com.quanoria.io.ByteArrayInputStream;
import com.quanoria.uv.stream.MediaData;

import java.io.InputStream;

/**
 * Media data held in a byte array.
 */
public final class MediaDataByteArray extends MediaData {

    private final ByteArray data;

    public MediaDataByteArray(final int rtime, final ByteArray data) {
        this(rtime, -1, data);
    }

    public MediaDataByteArray(final int rtime, final long timestamp, final ByteArray data) {
        super(rtime, timestamp);
        this.data = data;
    }

    @Override
    public int size() {
        return data.length;
    }

    @Override
    public InputStream read() {
        return new ByteArrayInputStream(data);
    }
}
