package com.quanoria.logger;

/**
 * Logger used by the RTMP client; see {@link com.quanoria.logger.support.Loggers}.
 */
public interface ILogger {

    int TRACE = 0;
    int DEBUG = 1;
    int INFO = 2;
    int WARN = 3;
    int ERROR = 4;

    void log(int level, String message, Throwable throwable, Object... data);
}
