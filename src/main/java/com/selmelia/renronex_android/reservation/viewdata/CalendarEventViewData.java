/*
 * Gives the reservation list a common item type that wraps either a reserved class or a local
 * calendar event. viewType chooses the row layout, VIEW_TYPE_LOCAL_CALENDAR_EVENT or
 * VIEW_TYPE_RESERVED_CLASS, and specialType holds ENABLE or DISABLE; each subclass sets both in
 * its constructor. The static converters wrap raw data lists, and the two-list overload joins them
 * and sorts the result by all-day flag and start time.
 */
package com.selmelia.renronex_android.reservation.viewdata;

import com.selmelia.renronex_android.local_calendar.LocalCalendarEventSingleton;
import com.selmelia.renronex_android.local_calendar.data.CalendarEventData;
import com.obleno.common.data.SessionInfoData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CalendarEventViewData {
    /**
     * Defaults match a reserved class that is enabled; subclasses overwrite them through the
     * protected setters.
     */
    protected int viewType = VIEW_TYPE_RESERVED_CLASS;
    protected int specialType = CalendarEventViewData.ENABLE;

    public static final int VIEW_TYPE_LOCAL_CALENDAR_EVENT = 0;
    public static final int VIEW_TYPE_RESERVED_CLASS = 1;
    /**
     * The number of distinct row layouts, which is one more than the highest view type constant.
     */
    public static final int TOTAL_VIEW_TYPE = 2;
    public static final int DISABLE = 0;
    public static final int ENABLE = 1;

    public int getViewType() {
        return viewType;
    }

    protected void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public int getSpecialType() {
        return specialType;
    }

    protected void setSpecialType(int specialType) {
        this.specialType = specialType;
    }

    /**
     * A null list gives an empty mutable list, so callers can always add to or sort the result.
     */
    public static List<CalendarEventViewData> convertToViewData(List<SessionInfoData> dataList) {
        List<CalendarEventViewData> tmpList = new ArrayList<>();

        if (null != dataList) {
            for (SessionInfoData data : dataList) {
                tmpList.add(new ReservedClassViewData(data));
            }
        }

        return tmpList;
    }

    public static List<CalendarEventViewData> convertCalendarEventDataToViewData(List<CalendarEventData> dataList) {
        List<CalendarEventViewData> tmpList = new ArrayList<>();

        if (null != dataList) {
            for (CalendarEventData data : dataList) {
                tmpList.add(new CalendarEventViewRData(data));
            }
        }

        return tmpList;
    }

    /**
     * Class items come first in the list; they are sorted together with events only when there is
     * at least one calendar event, otherwise the session order is kept as given.
     */
    public static List<CalendarEventViewData> convertToViewData(List<SessionInfoData> sessionInfoDataList, List<CalendarEventData> calendarEventDataList) {
        List<CalendarEventViewData> tmpList = convertToViewData(sessionInfoDataList);
        if (null != calendarEventDataList && calendarEventDataList.size() > 0) {
            tmpList.addAll(convertCalendarEventDataToViewData(calendarEventDataList));
            Collections.sort(tmpList, new Comparator<CalendarEventViewData>() {
                @Override
                public int compare(CalendarEventViewData lhs, CalendarEventViewData rhs) {
                    // Reserved classes have no all-day flag, so they are compared with allDay 0
                    // and their session start time; calendar events use their own allDay and begin
                    // values.
                    int lhsAllday = 0;
                    int rhsAllday = 0;
                    long lhsStartTime = 0;
                    long rhsStartTime = 0;
                    if (lhs instanceof ReservedClassViewData) {
                        lhsStartTime = ((ReservedClassViewData) lhs).getSessionInfoData().getStartTime();
                    } else if (lhs instanceof CalendarEventViewRData) {
                        lhsAllday = ((CalendarEventViewRData) lhs).getCalendarEventData().getAllDay();
                        lhsStartTime = ((CalendarEventViewRData) lhs).getCalendarEventData().getBegin();
                    }

                    if (rhs instanceof ReservedClassViewData) {
                        rhsStartTime = ((ReservedClassViewData) rhs).getSessionInfoData().getStartTime();
                    } else if (rhs instanceof CalendarEventViewRData) {
                        rhsAllday = ((CalendarEventViewRData) rhs).getCalendarEventData().getAllDay();
                        rhsStartTime = ((CalendarEventViewRData) rhs).getCalendarEventData().getBegin();
                    }

                    // Collections.sort is stable, so items that compare equal keep their order,
                    // with classes ahead of events.
                    return LocalCalendarEventSingleton.compareAllDayOrStartTime(lhsAllday,rhsAllday,lhsStartTime,rhsStartTime);
                }
            });
        }

        return tmpList;
    }
}
