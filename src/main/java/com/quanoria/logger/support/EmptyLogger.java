package com.quanoria.logger.support;

import com.quanoria.logger.ILogger;

/**
 * Logger that drops every message.
 */
final class EmptyLogger implements ILogger {

    @Override
    public void log(final int level, final String message, final Throwable throwable, final Object... data) {
    }
}
