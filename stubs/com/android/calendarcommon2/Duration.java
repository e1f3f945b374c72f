/*
 * Stand-in for com.android.calendarcommon2.Duration (AOSP calendar-common, not served): an RFC 2445 duration
 * such as "P1D", "PT1H30M", "-P2W" or "P1DT2H", as the calendar provider stores it.
 */
package com.android.calendarcommon2;

public class Duration {
    public int sign = 1;
    public int weeks;
    public int days;
    public int hours;
    public int minutes;
    public int seconds;

    public void parse(String str) throws DateException {
        sign = 1;
        weeks = days = hours = minutes = seconds = 0;
        int len = str.length();
        int index = 0;
        if (len < 1) {
            return;
        }
        char c = str.charAt(0);
        if (c == '-' || c == '+') {
            sign = c == '-' ? -1 : 1;
            index++;
        }
        if (index >= len || str.charAt(index) != 'P') {
            throw new DateException("Duration.parse(str='" + str + "') expected 'P' at index=" + index);
        }
        index++;
        int n = 0;
        boolean digits = false;
        for (; index < len; index++) {
            c = str.charAt(index);
            if (c >= '0' && c <= '9') {
                n = n * 10 + (c - '0');
                digits = true;
                continue;
            }
            if (c == 'T') {
                continue;
            }
            if (!digits) {
                throw new DateException("Duration.parse(str='" + str + "') expected a number at index=" + index);
            }
            switch (c) {
                case 'W': weeks = n; break;
                case 'D': days = n; break;
                case 'H': hours = n; break;
                case 'M': minutes = n; break;
                case 'S': seconds = n; break;
                default:
                    throw new DateException("Duration.parse(str='" + str + "') unexpected char '" + c + "' at index=" + index);
            }
            n = 0;
            digits = false;
        }
        if (digits) {
            throw new DateException("Duration.parse(str='" + str + "') missing unit at the end");
        }
    }

    public long getMillis() {
        long factor = 1000L * sign;
        return factor * ((7L * 24 * 60 * 60 * weeks) + (24L * 60 * 60 * days) + (60L * 60 * hours) + (60L * minutes) + seconds);
    }
}
