/*
 * Prefixes each log message with the current date and time, then passes the call with the same
 * level, throwable and data to the wrapped logger. One formatter per instance does the formatting,
 * and its own lock guards it.
 */
package com.quanoria.logger.support;

import com.quanoria.logger.ILogger;

import java.text.DateFormat;
import java.util.Date;

public final class DateTimeLogger implements ILogger
{
    // -------------------------------------------------------------------------
    // 
    // Private variables
    //
    // -------------------------------------------------------------------------

    private final DateFormat dateFormat;
    private final ILogger logger;

    // -------------------------------------------------------------------------
    // 
    // Constructor
    //
    // -------------------------------------------------------------------------

    public DateTimeLogger( final ILogger logger )
    {
        // Default formatter uses the default locale, with the short date style and the medium time
        // style.
        this( DateFormat.getDateTimeInstance( DateFormat.SHORT, DateFormat.MEDIUM ), logger );
    }

    public DateTimeLogger( final DateFormat dateFormat, final ILogger logger )
    {
        this.dateFormat = dateFormat;
        this.logger     = logger;
    }

    // --------------------------------------------------------------------------
    //
    // ILogger Implementation
    //
    // --------------------------------------------------------------------------

    @Override
    public void log( final int level, final String message, final Throwable throwable, final Object ... data )
    {
        final String timestamp;
        // DateFormat keeps mutable state and is not thread-safe, so formatting locks on the
        // formatter itself; loggers built with the same formatter also take turns here.
        synchronized ( dateFormat )
        {
            timestamp = dateFormat.format( new Date() );
        }
        logger.log( level, timestamp + ' ' + message, throwable, data );
    }
}
