package com.quanoria.io;

/**
 * A region of a byte array.
 */
public final class ByteArray {

    public final byte[] array;
    public final int offset;
    public final int length;

    public ByteArray(final byte[] array) {
        this(array, 0, array.length);
    }

    public ByteArray(final byte[] array, final int offset, final int length) {
        this.array = array;
        this.offset = offset;
        this.length = length;
    }
}
