/*
 * Formatting helpers that turn epoch milliseconds into display strings, using the default Calendar
 * and locale, with a weekday label from the calendar library's formatter. convertDateToStr picks a
 * today or tomorrow template, or otherwise a short month/day form. getTimeByConfirm gives a full
 * year/month/day form for the confirm screen.
 */
package com.selmelia.renronex_android.demo.reservation;

import android.content.Context;

import com.prolificinteractive.materialcalendarview.format.CalendarWeekDayFormatter;
import com.selmelia.renronex_android.R;
import com.selmelia.renronex_android.utils.CalendarUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DemoDateHelper {

    /**
     * For today or tomorrow (as judged by CalendarUtils), the weekday fills the matching string
     * resource. Any other day gives the short month/day form, a space, and the weekday, so month 3
     * day 5 prints as "3/5" followed by the weekday text.
     */
    public static String convertDateToStr(Context context, long timeMs) {
        String str = null;

        CalendarWeekDayFormatter calendarWeekDayFormatter = new CalendarWeekDayFormatter();

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMs);

        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), and the formatter turns that number
        // into a label.
        CharSequence week = calendarWeekDayFormatter.format(calendar.get(Calendar.DAY_OF_WEEK));
        if (CalendarUtils.isToday(timeMs)) {
            str = String.format(context.getString(R.string.txt_demo_date_today), week);
        } else if (CalendarUtils.isTomorrow(timeMs)) {
            str = String.format(context.getString(R.string.txt_demo_date_tomorrow), week);
        } else {
            str = String.format("%s %s", getmmddDay(timeMs), week);
        }
        return str;
    }

    /**
     * Pattern M/d has no zero padding: month 1 day 5 prints "1/5" and month 12 day 25 prints
     * "12/25". A new formatter is built on each call.
     */
    public static String getmmddDay(long timeMillis) {
        Calendar calendarTime = Calendar.getInstance();
        calendarTime.setTimeInMillis(timeMillis);

        SimpleDateFormat simple = new SimpleDateFormat("M/d");

        String tmp = simple.format(calendarTime.getTime());

        return tmp;
    }
    /**
     * 确认框中显示的 DEMO 日期格式（yyyy/MM/dd 加星期）
     */
    public static String getTimeByConfirm(Context context, long timeMillis) {
        String str = null;
        CalendarWeekDayFormatter calendarWeekDayFormatter = new CalendarWeekDayFormatter();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        CharSequence week = calendarWeekDayFormatter.format(calendar.get(Calendar.DAY_OF_WEEK));
        CalendarUtils.getyyyyMdhmsstr(context, timeMillis, "yyyy/MM/dd");
        // The date part uses a zero-padded pattern, so month 3 day 5 prints as ".../03/05",
        // followed by a space and the weekday.
        str = String.format("%s %s", CalendarUtils.getyyyyMdhmsstr(context, timeMillis, "yyyy/MM/dd"), week);
        return str;
    }
}
