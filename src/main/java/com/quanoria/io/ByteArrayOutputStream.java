/*
 * Writes big-endian primitives and raw bytes directly into a caller-supplied byte array,
 * implementing DataOutput over a random-access stream. position is an absolute index into the
 * array that starts at offset; each write stores its bytes there and advances position.
 * getPosition and getWritten report position relative to offset. Callers must leave room, because
 * writing past the array's end fails with an index exception from the array access or from
 * System.arraycopy.
 */
package com.quanoria.io;

import amf.codec.LineReader;
import streams.RandomAccessOutputStream;

import java.io.DataOutput;
import java.io.IOException;

/**
 * Byte array output stream.
 */
public final class ByteArrayOutputStream extends RandomAccessOutputStream implements DataOutput {

    private final byte[] buffer;
    private final int offset;
    /**
     * Capacity of the window; getArray reports it whatever has been written.
     */
    private final int length;
    private int position = 0;

    public ByteArrayOutputStream(final ByteArray array) {
        super();
        buffer = array.array;
        offset = array.offset;
        length = array.length;
        position = array.offset;
    }

    public ByteArrayOutputStream(final byte[] buffer) {
        super();
        this.buffer = buffer;
        offset = 0;
        length = buffer.length;
        position = offset;
    }

    public ByteArrayOutputStream(final byte[] buffer, final int offset) {
        super();
        this.buffer = buffer;
        this.offset = offset;
        // The window runs to the array's end: a buffer of 16 with offset 4 gives length 12.
        length = buffer.length - offset;
        position = offset;
    }

    public ByteArray getArray() {
        return new ByteArray(buffer, offset, length);
    }

    @Override
    public long getPosition() throws IOException {
        return position - offset;
    }

    public int getWritten() {
        return position - offset;
    }

    @Override
    public void seek(final long offset) throws IOException {
        // The offset is relative to the window start, so seek(0) moves back to offset.
        position = this.offset + (int) offset;
    }

    @Override
    public void write(final int b) throws IOException {
        // Keeps only the low 8 bits: write(0x1FF) stores 0xFF.
        buffer[position++] = (byte) (b & 0xFF);
    }

    @Override
    public void write(final byte buffer[], final int offset, final int length) throws IOException {
        System.arraycopy(buffer, offset, this.buffer, position, length);
        position += length;
    }

    @Override
    public void writeBoolean(final boolean v) throws IOException {
        buffer[position++] = (byte) (v ? 1 : 0);
    }

    @Override
    public void writeByte(final int v) throws IOException {
        buffer[position++] = (byte) (v & 0xFF);
    }

    @Override
    public void writeBytes(final String s) throws IOException {
        final int l = s.length();
        for (int i = 0; i < l; ++i) {
            // Each char keeps only its low byte, as DataOutput.writeBytes specifies; 'é' (0xE9)
            // stores 0xE9.
            write((byte) s.charAt(i));
        }
    }

    @Override
    public void writeChar(final int v) throws IOException {
        // High byte first, matching readChar on the input stream.
        buffer[position++] = (byte) ((v >> 8) & 0xFF);
        buffer[position++] = (byte) ((v >> 0) & 0xFF);
    }

    @Override
    public void writeChars(final String s) throws IOException {
        final int l = s.length();
        for (int i = 0; i < l; ++i) {
            final int v = s.charAt(i);
            buffer[position++] = (byte) ((v >> 8) & 0xFF);
            buffer[position++] = (byte) ((v >> 0) & 0xFF);
        }
    }

    @Override
    public void writeDouble(final double v) throws IOException {
        // Stores the IEEE 754 bits as eight big-endian bytes through writeLong.
        writeLong(Double.doubleToLongBits(v));
    }

    @Override
    public void writeFloat(final float v) throws IOException {
        writeInt(Float.floatToIntBits(v));
    }

    @Override
    public void writeInt(final int v) throws IOException {
        // Big-endian: writeInt(258) stores 00 00 01 02.
        buffer[position++] = (byte) ((v >> 24) & 0xFF);
        buffer[position++] = (byte) ((v >> 16) & 0xFF);
        buffer[position++] = (byte) ((v >> 8) & 0xFF);
        buffer[position++] = (byte) ((v >> 0) & 0xFF);
    }

    @Override
    public void writeLong(final long v) throws IOException {
        buffer[position++] = (byte) ((v >> 56) & 0xFF);
        buffer[position++] = (byte) ((v >> 48) & 0xFF);
        buffer[position++] = (byte) ((v >> 40) & 0xFF);
        buffer[position++] = (byte) ((v >> 32) & 0xFF);
        buffer[position++] = (byte) ((v >> 24) & 0xFF);
        buffer[position++] = (byte) ((v >> 16) & 0xFF);
        buffer[position++] = (byte) ((v >> 8) & 0xFF);
        buffer[position++] = (byte) ((v >> 0) & 0xFF);
    }

    @Override
    public void writeShort(final int v) throws IOException {
        buffer[position++] = (byte) ((v >> 8) & 0xFF);
        buffer[position++] = (byte) ((v >> 0) & 0xFF);
    }

    @Override
    public void writeUTF(final String s) throws IOException {
        // The encoded length is computed first so that the two-byte prefix can come before the
        // body; LineReader.writeUtf then fills the bytes after the prefix, and position jumps by
        // that length.
        final int l = LineReader.getUtfLength(s);
        writeShort(l);
        LineReader.writeUtf(buffer, position, s);
        position += l;
    }
}
