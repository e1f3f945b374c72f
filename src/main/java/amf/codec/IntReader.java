package amf.codec;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads numbers and text lines from a stream.
 */
public final class IntReader
{
    private IntReader()
    {
    }

    /**
     * Reads a little-endian 32-bit integer (as the SWF header stores its length).
     */
    public static int readInt(final InputStream in) throws IOException
    {
        final int b0 = in.read(), b1 = in.read(), b2 = in.read(), b3 = in.read();
        return b0 | (b1 << 8) | (b2 << 16) | (b3 << 24);
    }

    /**
     * Reads one line into the buffer, without its CR/LF ending.
     * 
     * @return the length of the line
     */
    public static int readLine(final InputStream in, final byte[] buffer) throws IOException
    {
        int length = 0;
        for (int b; (b = in.read()) >= 0 && b != '\n'; )
        {
            if (b != '\r' && length < buffer.length)
                buffer[length++] = (byte)b;
        }
        return length;
    }
}
