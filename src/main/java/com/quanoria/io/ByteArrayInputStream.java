/*
 * Reads big-endian primitives and raw bytes from a window of a byte array, implementing DataInput
 * over a random-access stream, and keeps a reference to the given array rather than copying it.
 * All state is the cursor position, an absolute index into the buffer that runs from offset up to
 * limit (offset plus length). Each read checks available() first and then advances position.
 * Positions reported to callers are relative to offset, and seek converts back to absolute. mark
 * stores one position, and reset returns to it once, clearing the mark.
 */
package com.quanoria.io;

import amf.codec.LineReader;
import streams.RandomAccessInputStream;

import java.io.DataInput;
import java.io.EOFException;
import java.io.IOException;

/**
 * Byte array input stream. 字节数组的输入流
 */
public final class ByteArrayInputStream extends RandomAccessInputStream implements DataInput {

    private static final String ERROR_MESSAGE = "Data is not available";

    private final byte[] buffer;
    private final int offset;
    /**
     * Exclusive end index of the window, equal to offset plus length.
     */
    private final int limit;
    private final int length;
    /**
     * Absolute index into buffer of the next byte to read, kept between offset and limit.
     */
    private int position;
    /**
     * -1 means no mark is set, in which case reset does nothing.
     */
    private int markPosition = -1;

    /**
     * Shares the ByteArray's backing array and its offset/length window directly.
     */
    public ByteArrayInputStream(final ByteArray array) {
        super();
        buffer = array.array;
        offset = array.offset;
        length = array.length;
        position = this.offset;
        limit = this.offset + this.length;
    }

    public ByteArrayInputStream(final byte[] buffer) {
        this(buffer, 0, buffer.length);
    }

    /**
     * The whole buffer length is passed as length and then clamped by the main constructor, so the
     * stream runs from offset to the array's end: for a buffer of 10 and offset 3, length is 7 and
     * limit is 10.
     */
    public ByteArrayInputStream(final byte[] buffer, final int offset) {
        this(buffer, offset, buffer.length);
    }

    public ByteArrayInputStream(final byte[] buffer, final int offset, final int length) {
        super();
        // The offset must index an existing byte, so an empty buffer is rejected here even with
        // offset 0.
        if (offset < 0 || offset >= buffer.length) {
            throw new IllegalArgumentException("Illegal offset argument");
        }
        this.buffer = buffer;
        this.offset = offset;
        // Clamps the window to the array's end; for example, a buffer of 8 with offset 6 and
        // length 5 gives length 2 and limit 8.
        this.length = Math.min(buffer.length - offset, length);
        position = this.offset;
        limit = this.offset + this.length;
    }

    @Override
    public final int available() throws IOException {
        return limit - position;
    }

    public final ByteArray getArray() {
        return new ByteArray(buffer, offset, length);
    }

    @Override
    public long getLength() throws IOException {
        return length;
    }

    @Override
    public long getPosition() throws IOException {
        // Relative to the window start, so a fresh stream reports 0 whatever its offset.
        return position - offset;
    }

    public final int getRead() {
        return position - offset;
    }

    @Override
    public void mark(final int readlimit) {
        // readlimit is ignored, because the whole window stays in memory and a mark therefore
        // stays usable.
        markPosition = position;
    }

    @Override
    public int read() throws IOException {
        final int available = available();
        // Masking gives 0..255, so a byte 0xFF returns 255 and stays distinct from the -1 end
        // marker.
        return (available == 0) ? -1 : buffer[position++] & 0xFF;
    }

    @Override
    public int read(final byte buffer[], final int offset, final int length) throws IOException {
        final int available = available();
        // Returns -1 only when nothing is left; otherwise it copies up to length bytes, so asking
        // for 10 with 3 left returns 3.
        if (available == 0) {
            return -1;
        }
        final int n = Math.min(available, length);
        System.arraycopy(this.buffer, position, buffer, offset, n);
        position += n;
        return n;
    }

    public ByteArray read(final long length) throws IOException {
        // Captures the start before skip moves position; the returned view covers the same buffer,
        // with its length cut by skip to what remains.
        final int offset = position;
        final long n = skip(length);
        return new ByteArray(buffer, offset, (int) n);
    }

    @Override
    public boolean readBoolean() throws EOFException, IOException {
        // "<= 0" means no byte is left; multi-byte reads use "<= n-1" to demand n bytes.
        if (available() <= 0) {
            throw new EOFException(ERROR_MESSAGE);
        }
        return buffer[position++] != 0;
    }

    @Override
    public byte readByte() throws EOFException, IOException {
        if (available() <= 0) {
            throw new EOFException(ERROR_MESSAGE);
        }
        return buffer[position++];
    }

    @Override
    public char readChar() throws EOFException, IOException {
        if (available() <= 1) {
            throw new EOFException(ERROR_MESSAGE);
        }
        final int ch1 = buffer[position++] & 0xFF;
        final int ch2 = buffer[position++] & 0xFF;
        if ((ch1 | ch2) < 0) {
            throw new EOFException("Unknown char");
        }
        // Big-endian, with the first byte high: 0x00 0x41 gives 'A'.
        return (char) ((ch1 << 8) + (ch2 << 0));
    }

    @Override
    public double readDouble() throws EOFException, IOException {
        // Reads the same eight big-endian bytes as readLong and reinterprets them as IEEE 754
        // bits.
        return Double.longBitsToDouble(readLong());
    }

    @Override
    public float readFloat() throws EOFException, IOException {
        return Float.intBitsToFloat(readInt());
    }

    @Override
    public void readFully(final byte buffer[]) throws EOFException, IOException {
        readFully(buffer, 0, buffer.length);
    }

    @Override
    public void readFully(final byte buffer[], final int offset, final int length) throws EOFException, IOException {
        // All or nothing: position is unchanged when fewer than length bytes remain.
        if (available() < length) {
            throw new EOFException(ERROR_MESSAGE);
        }
        System.arraycopy(this.buffer, position, buffer, offset, length);
        position += length;
    }

    @Override
    public int readInt() throws EOFException, IOException {
        if (available() <= 3) {
            throw new EOFException(ERROR_MESSAGE);
        }
        final int ch1 = buffer[position++] & 0xFF;
        final int ch2 = buffer[position++] & 0xFF;
        final int ch3 = buffer[position++] & 0xFF;
        final int ch4 = buffer[position++] & 0xFF;
        // Big-endian: the bytes 0x00 0x00 0x01 0x02 give 258.
        return (ch1 << 24) + (ch2 << 16) + (ch3 << 8) + (ch4 << 0);
    }

    @Override
    public String readLine() throws EOFException, IOException {
        throw new IOException("Method is not supported");
    }

    @Override
    public long readLong() throws EOFException, IOException {
        if (available() <= 7) {
            throw new EOFException(ERROR_MESSAGE);
        }
        // Uses long rather than int so that the shift by 56 keeps the high byte instead of
        // wrapping modulo 32.
        final long ch1 = buffer[position++] & 0xFF;
        final long ch2 = buffer[position++] & 0xFF;
        final long ch3 = buffer[position++] & 0xFF;
        final long ch4 = buffer[position++] & 0xFF;
        final long ch5 = buffer[position++] & 0xFF;
        final long ch6 = buffer[position++] & 0xFF;
        final long ch7 = buffer[position++] & 0xFF;
        final long ch8 = buffer[position++] & 0xFF;
        return (ch1 << 56) + (ch2 << 48) + (ch3 << 40) + (ch4 << 32) + (ch5 << 24) + (ch6 << 16) + (ch7 << 8) + (ch8 << 0);
    }

    @Override
    public short readShort() throws EOFException, IOException {
        if (available() <= 1) {
            throw new EOFException(ERROR_MESSAGE);
        }
        final int ch1 = buffer[position++] & 0xFF;
        final int ch2 = buffer[position++] & 0xFF;
        // The cast to short keeps the sign: 0xFF 0xFE gives -2.
        return (short) ((ch1 << 8) + (ch2 << 0));
    }

    @Override
    public String readUTF() throws EOFException, IOException {
        // A two-byte unsigned length prefix is followed by that many bytes, decoded by
        // LineReader.readUtf; if the body is short, EOFException is thrown after the prefix has
        // already been consumed.
        final int length = readUnsignedShort();
        if (available() < length) {
            throw new EOFException(ERROR_MESSAGE);
        }
        final String result = LineReader.readUtf(buffer, position, length);
        position += length;
        return result;
    }

    @Override
    public int readUnsignedByte() throws EOFException, IOException {
        if (available() <= 0) {
            throw new EOFException(ERROR_MESSAGE);
        }
        return buffer[position++] & 0xFF;
    }

    @Override
    public int readUnsignedShort() throws EOFException, IOException {
        if (available() <= 1) {
            throw new EOFException(ERROR_MESSAGE);
        }
        final int ch1 = buffer[position++] & 0xFF;
        final int ch2 = buffer[position++] & 0xFF;
        // Unsigned, unlike readShort: 0xFF 0xFE gives 65534.
        return (ch1 << 8) + (ch2 << 0);
    }

    @Override
    public void reset() throws IOException {
        // reset consumes the mark, so a second reset without a new mark leaves position where it
        // is.
        if (markPosition >= 0) {
            position = markPosition;
            markPosition = -1;
        }
    }

    @Override
    public void seek(final long offset) throws IOException {
        // The offset is relative to the window; it is checked against length by the inherited
        // checkSeekPosition and then turned into an absolute index.
        checkSeekPosition(offset, length);
        position = this.offset + (int) offset;
    }

    @Override
    public long skip(final long length) throws IOException {
        long n = 0;
        // Zero or negative lengths skip nothing and return 0; otherwise the skip is capped at the
        // bytes left.
        if (length > 0) {
            n = Math.min(available(), length);
            position += n;
        }
        return n;
    }

    @Override
    public int skipBytes(final int length) throws EOFException, IOException {
        // The result fits in an int because it never exceeds available().
        return (int) skip(length);
    }
}
