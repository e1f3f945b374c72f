package amf.codec;

import java.io.DataInput;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads big-endian numbers and UTF-8 strings from streams; encodes and decodes UTF-8 in byte arrays.
 */
public final class LineReader
{
    private LineReader()
    {
    }

    public static int readInt(final InputStream source) throws IOException
    {
        return (readByte(source) << 24) | (readByte(source) << 16) | (readByte(source) << 8) | readByte(source);
    }

    /**
     * Reads an unsigned 32-bit count (lengths never reach 2^31 in practice).
     */
    public static int readUInt(final InputStream source) throws IOException
    {
        return readInt(source);
    }

    public static long readLong(final InputStream source) throws IOException
    {
        return ((long)readInt(source) << 32) | (readInt(source) & 0xffffffffL);
    }

    public static String readString(final InputStream source, final int length) throws IOException
    {
        final byte[] bytes = new byte[length];
        for (int n = 0, r; n < length; n += r)
        {
            r = source.read(bytes, n, length - n);
            if (r < 0)
                throw new EOFException();
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public static String readString(final DataInput source, final int length) throws IOException
    {
        final byte[] bytes = new byte[length];
        source.readFully(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public static String readUtf(final byte[] buffer, final int offset, final int length)
    {
        return new String(buffer, offset, length, StandardCharsets.UTF_8);
    }

    public static int getUtfLength(final String s)
    {
        return s.getBytes(StandardCharsets.UTF_8).length;
    }

    public static void writeUtf(final byte[] buffer, final int offset, final String s)
    {
        final byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(bytes, 0, buffer, offset, bytes.length);
    }

    private static int readByte(final InputStream source) throws IOException
    {
        final int b = source.read();
        if (b < 0)
            throw new EOFException();
        return b;
    }
}
