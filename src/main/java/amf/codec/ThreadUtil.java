/*
 * Sleeps the current thread for n milliseconds, discarding any exception, including interruption.
 */
package amf.codec;

public final class ThreadUtil {

    public static void sleep(final long n) {
        try {
            Thread.sleep(n);
        } catch (final Exception e) {
        }
    }
}
