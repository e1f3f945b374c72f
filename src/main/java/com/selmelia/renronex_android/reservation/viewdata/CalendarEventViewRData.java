/*
 * Wraps one device calendar event as a list item that uses the local calendar layout and is marked
 * DISABLE. Its text getters turn the raw event into display strings, and getEventTime works out
 * the time range from whichever of all-day, end time or duration the event has.
 */
package com.selmelia.renronex_android.reservation.viewdata;

import android.content.Context;
import android.text.TextUtils;

import com.android.calendarcommon2.DateException;
import com.android.calendarcommon2.Duration;
import com.selmelia.renronex_android.R;
import com.selmelia.renronex_android.local_calendar.data.CalendarEventData;
import com.selmelia.renronex_android.utils.CalendarUtils;

public class CalendarEventViewRData extends CalendarEventViewData {
    private CalendarEventData calendarEventData;

    public CalendarEventViewRData(CalendarEventData calendarEventData) {
        this.calendarEventData = calendarEventData;
        // These values tell the adapter to use the calendar event layout and to treat the row as
        // not enabled.
        setViewType(VIEW_TYPE_LOCAL_CALENDAR_EVENT);
        setSpecialType(CalendarEventViewData.DISABLE);
    }

    public CalendarEventData getCalendarEventData() {
        return calendarEventData;
    }

    public void setCalendarEventData(CalendarEventData calendarEventData) {
        this.calendarEventData = calendarEventData;
    }

    public String getEventTime(Context context) {
        String result;

        // The checks run in priority order: all-day, then an explicit end time, then a duration
        // string, then the start time alone.
        if (calendarEventData.getAllDay() == 1) {
            result = context.getString(R.string.calendar_time_allday);
        } else if (calendarEventData.getEnd() != 0) {
            result = CalendarUtils.getHHmmDateFormat(calendarEventData.getBegin()) + " - " + CalendarUtils.getHHmmDateFormat(calendarEventData.getEnd());
        } else if (!TextUtils.isEmpty(calendarEventData.getDuration())){
            try {
                Duration duration = new Duration();
                // Duration parses calendar-style duration strings; for example "P3600S" gives
                // 3600000 ms, so a 13:00 start is shown as "13:00 - 14:00".
                duration.parse(calendarEventData.getDuration());
                result = CalendarUtils.getHHmmDateFormat(calendarEventData.getBegin()) + " - " + CalendarUtils.getHHmmDateFormat(calendarEventData.getBegin()+duration.getMillis());
            } catch (DateException e) {
                e.printStackTrace();
                // If the duration can't be parsed, only the start time is shown instead of
                // failing.
                result = CalendarUtils.getHHmmDateFormat(calendarEventData.getBegin());
            }
        } else {
            result = CalendarUtils.getHHmmDateFormat(calendarEventData.getBegin());
        }

        return result;
    }

    public String getEventTitle() {
        // Null or empty values become "", so views never receive null text.
        return TextUtils.isEmpty(calendarEventData.getTitle()) ? "" : calendarEventData.getTitle();
    }

    public String getEventLocation() {
        return TextUtils.isEmpty(calendarEventData.getEventLocation()) ? "" : calendarEventData.getEventLocation();
    }
}
