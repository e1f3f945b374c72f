package com.quanoria.logger.support;

import com.quanoria.logger.ILogger;

/**
 * Passes on the messages of at least the given level.
 */
final class FilterLevelLogger implements ILogger {

    private final int logLevel;
    private final ILogger logger;

    FilterLevelLogger(final int logLevel, final ILogger logger) {
        this.logLevel = logLevel;
        this.logger = logger;
    }

    @Override
    public void log(final int level, final String message, final Throwable throwable, final Object... data) {
        if (level >= logLevel) {
            logger.log(level, message, throwable, data);
        }
    }
}
