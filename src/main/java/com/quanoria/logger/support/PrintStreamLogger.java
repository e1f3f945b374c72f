package com.quanoria.logger.support;

import com.quanoria.logger.ILogger;

import java.io.PrintStream;
import java.util.Arrays;

/**
 * Prints messages to standard output, warnings and errors to standard error.
 */
final class PrintStreamLogger implements ILogger {

    @Override
    public void log(final int level, final String message, final Throwable throwable, final Object... data) {
        final PrintStream out = level >= WARN ? System.err : System.out;
        out.println((data == null || data.length == 0) ? message : message + ' ' + Arrays.deepToString(data));
        if (throwable != null) {
            throwable.printStackTrace(out);
        }
    }
}
