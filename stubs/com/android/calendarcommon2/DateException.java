/*
 * Stand-in for com.android.calendarcommon2.DateException (AOSP calendar-common, not served).
 */
package com.android.calendarcommon2;

public class DateException extends Exception {
    public DateException(String message) {
        super(message);
    }
}
