/*
 * Unchecked exception carrying a fixed message saying no title View was found.
 */
package com.selmelia.sessionroomlibrary.view.tooltip.exception;

public class NoTitleViewRuntimeException extends RuntimeException
{

    public NoTitleViewRuntimeException()
    {
        super("No title View found. Are you sure it exists?");
    }

}
