package streams;

import java.io.IOException;
import java.io.InputStream;

/**
 * Input stream with a known length and a movable read position.
 */
public abstract class RandomAccessInputStream extends InputStream {

    /**
     * Returns the length of the stream in bytes.
     */
    public abstract long getLength() throws IOException;

    /**
     * Returns the read position, counted from the start of the stream.
     */
    public abstract long getPosition() throws IOException;

    /**
     * Moves the read position.
     */
    public abstract void seek(long position) throws IOException;

    /**
     * Checks that the position lies within a stream of the given length.
     */
    protected static void checkSeekPosition(long position, long length) throws IOException {
        if (position < 0 || position > length) {
            throw new IOException("Illegal seek position: " + position + " (length " + length + ")");
        }
    }
}
