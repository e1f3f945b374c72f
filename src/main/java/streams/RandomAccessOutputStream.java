package streams;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Output stream with a movable write position.
 */
public abstract class RandomAccessOutputStream extends OutputStream {

    /**
     * Returns the write position, counted from the start of the stream.
     */
    public abstract long getPosition() throws IOException;

    /**
     * Moves the write position.
     */
    public abstract void seek(long position) throws IOException;
}
