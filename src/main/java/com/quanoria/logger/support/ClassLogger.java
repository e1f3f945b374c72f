package com.quanoria.logger.support;

import com.quanoria.logger.ILogger;

/**
 * Prefixes each message with the logger's name.
 */
final class ClassLogger implements ILogger {

    private final String name;
    private final ILogger logger;

    ClassLogger(final String name, final ILogger logger) {
        this.name = name;
        this.logger = logger;
    }

    @Override
    public void log(final int level, final String message, final Throwable throwable, final Object... data) {
        logger.log(level, '[' + name + "] " + message, throwable, data);
    }
}
