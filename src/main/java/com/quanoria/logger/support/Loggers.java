/*
 * Static factory for logger chains: a level filter wraps a named-class logger, which wraps a
 * timestamp decorator around the final output logger. The null logger is one shared instance.
 */
package com.quanoria.logger.support;

import com.quanoria.logger.ILogger;

public final class Loggers
{
    // -------------------------------------------------------------------------
    // 
    // Private variables
    //
    // -------------------------------------------------------------------------

    private final static ILogger nullLogger = new EmptyLogger();

    // -------------------------------------------------------------------------
    // 
    // Constructor
    //
    // -------------------------------------------------------------------------

    private Loggers()
    {
        super();
    }

    // -------------------------------------------------------------------------
    // 
    // Public methods
    //
    // -------------------------------------------------------------------------

    public static ILogger createLogger( final int logLevel, final String loggerName, final ILogger logger )
    {
        // Builds a new chain on each call; the given logger sits innermost, behind the timestamp
        // step.
        return new FilterLevelLogger( logLevel,
                new ClassLogger( loggerName,
                    new DateTimeLogger( logger ) ) );
    }

    public static ILogger createNullLogger()
    {
        // Returns the same instance on every call.
        return nullLogger;
    }

    public static ILogger createSoLogger( final int logLevel, final String loggerName )
    {
        // Builds the same chain as createLogger, ending in a PrintStreamLogger made with its
        // no-argument constructor.
        return new FilterLevelLogger( logLevel,
                new ClassLogger( loggerName,
                    new DateTimeLogger(
                        new PrintStreamLogger() ) ) );
    }
}
