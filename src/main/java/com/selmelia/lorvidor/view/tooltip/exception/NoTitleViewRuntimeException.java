/*
 * Unchecked exception carrying a fixed message for when a title View cannot be found.
 */
package com.selmelia.lorvidor.view.tooltip.exception;

@SuppressWarnings("serial")
public class NoTitleViewRuntimeException extends RuntimeException {
    
    public NoTitleViewRuntimeException() {
        super("No title View found. Are you sure it exists?");
    }
    
}
