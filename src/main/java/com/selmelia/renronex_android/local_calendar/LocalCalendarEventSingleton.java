/*
 * Keeps a process-wide cache of device calendar occurrences grouped by day, and adds or deletes
 * events in the app's own local calendar. parseLocalCalendarEvents clears the cache and starts a
 * background task. That task finds or creates the named calendar and saves its id, account name
 * and type to AppSetting. It then reads occurrences from the other calendars, splits multi-day
 * ones into per-day pieces, buckets them by day start and sorts each day. The add and delete
 * methods take the calendar id and account from AppSetting, so they depend on a parse having saved
 * them first. The map is filled on a worker thread and read by the getters without locking.
 */
package com.selmelia.renronex_android.local_calendar;

import android.content.Context;
import android.os.AsyncTask;

import com.selmelia.renronex_android.base.AppSetting;
import com.selmelia.renronex_android.local_calendar.data.CalendarEventData;
import com.selmelia.renronex_android.local_calendar.data.CalendarIdData;
import com.selmelia.renronex_android.utils.CalendarUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocalCalendarEventSingleton {
    /**
     * volatile makes the double-checked locking in getSingleton publish a fully constructed
     * instance.
     */
    private static volatile LocalCalendarEventSingleton instance;
    /**
     * Keys are day starts in milliseconds from CalendarUtils.getDateByMS; values are that day's
     * occurrences or per-day pieces.
     */
    private Map<Long, List<CalendarEventData>> calendarEventDataMap;
    private List<CalendarEventData> tutorCalendarEventDataList;
    /**
     * putCalendarEventData drops entries whose day starts before this value. init sets it to 0, so
     * every day is kept unless setStartDateMS is called.
     */
    private long startDateMS;
    private CalendarIdData calendarIdData;
    private String localCalendarName;


    private LocalCalendarEventSingleton() {
        init();
    }

    public static LocalCalendarEventSingleton getSingleton() {
        if (instance == null) {
            synchronized (LocalCalendarEventSingleton.class) {
                if (instance == null) {
                    instance = new LocalCalendarEventSingleton();
                }
            }
        }
        return instance;
    }


    private void init() {
        calendarEventDataMap = new HashMap<>();
        startDateMS = 0;
    }

    /**
     * clearData runs at once, but the map is refilled asynchronously. Readers see an empty map
     * until the listener fires with true.
     */
    public void parseLocalCalendarEvents(Context context, String name, long dateMS
            , CalendarControl.Listener listener) {
        clearData();
        setLocalCalendarName(name);
        CalendarAsync calendarAsync = new CalendarAsync(context, listener);
        calendarAsync.setDtstart(dateMS);
        calendarAsync.execute();
    }

    /**
     * Events at 09:00 and 17:00 on the same day normalize to the same day-start key and share one
     * list.
     */
    private void putCalendarEventData(long time, CalendarEventData tmpData) {
        long dateMS = CalendarUtils.getDateByMS(time).getTime();
        if (startDateMS <= dateMS) {
            if (!calendarEventDataMap.containsKey(dateMS)) {
                List<CalendarEventData> dataList = new ArrayList<CalendarEventData>();
                calendarEventDataMap.put(dateMS, dataList);
            }
            calendarEventDataMap.get(dateMS).add(tmpData);
        }
    }

    /**
     * Returns null, not an empty list, for a day with no events.
     */
    public List<CalendarEventData> getCalendarEventDataListByMS(long time) {
        long dateMS = CalendarUtils.getDateByMS(time).getTime();
        return calendarEventDataMap.get(dateMS);
    }

    public Map<Long, List<CalendarEventData>> getCalendarEventDataMap() {
        return calendarEventDataMap;
    }

    public List<CalendarEventData> getTutorCalendarEventDataList() {
        return tutorCalendarEventDataList;
    }

    public void setTutorCalendarEventDataList(List<CalendarEventData> tutorCalendarEventDataList) {
        this.tutorCalendarEventDataList = tutorCalendarEventDataList;
    }

    public long getStartDateMS() {
        return startDateMS;
    }

    public void setStartDateMS(long startDateMS) {
        this.startDateMS = startDateMS;
    }

    public String getLocalCalendarName() {
        return localCalendarName;
    }

    public void setLocalCalendarName(String localCalendarName) {
        this.localCalendarName = localCalendarName;
    }

    /**
     * The tutor list is cleared in place, so a list passed to setTutorCalendarEventDataList is
     * emptied too.
     */
    public void clearData() {
        if (calendarEventDataMap != null) {
            calendarEventDataMap.clear();
        }

        if (tutorCalendarEventDataList != null) {
            tutorCalendarEventDataList.clear();
        }
    }


    /**
     * An inner, non-static class, so its background work writes calendarIdData and the singleton's
     * map directly.
     */
    private class CalendarAsync extends AsyncTask<Void, Void, Object> {
        private Context context;
        private CalendarControl.Listener listener;
        private long dtstart;

        CalendarAsync(Context context, CalendarControl.Listener listener) {
            this.context = context;
            this.listener = listener;
        }

        public void setDtstart(long startTime) {
            this.dtstart = startTime;
        }

        /**
         * The calendar name serves as account name, display name and owner. The settings are saved
         * before events are read so the add and delete tasks can use them. The read window ends at
         * CalendarUtils.getLimitYear(), and the own calendar is left out by the calendar_id filter
         * in getCalendarEvents.
         */
        @Override
        protected Object doInBackground(Void... params) {
            calendarIdData = CalendarControl.getTutorCalendarData(context, localCalendarName, localCalendarName
                    , localCalendarName);
            AppSetting.getInstance(context).setLocalCalendarId(calendarIdData.getCalID());
            AppSetting.getInstance(context).setLocalCalendarAccountName(calendarIdData.getAccountName());
            AppSetting.getInstance(context).setLocalCalendarAccountType(calendarIdData.getAccountType());
            AppSetting.getInstance(context).saveData();
            ArrayList<CalendarEventData> dataListWithoutRdata =
                    CalendarControl.getCalendarEvents(context, dtstart, CalendarUtils.getLimitYear()
                            , calendarIdData.getCalID());
            for (CalendarEventData tmpData :
                    getDataListIfEventCrossDays(dataListWithoutRdata)) {
                putCalendarEventData(tmpData.getBegin(), tmpData);
            }
            // Within each day, all-day entries come first, then timed entries by time of day.
            for (List<CalendarEventData> dataList : getCalendarEventDataMap().values()) {
                Collections.sort(dataList, new Comparator<CalendarEventData>() {
                    @Override
                    public int compare(CalendarEventData lhs, CalendarEventData rhs) {
                        return compareAllDayOrStartTime(lhs.getAllDay(), rhs.getAllDay()
                                , lhs.getBegin(), rhs.getBegin());
                    }
                });
            }

            return true;
        }


        /**
         * Events whose begin and end fall on different days are expanded into pieces; same-day
         * events pass through unchanged.
         */
        private ArrayList<CalendarEventData> getDataListIfEventCrossDays(ArrayList<CalendarEventData> originalList) {
            ArrayList<CalendarEventData> resultList = new ArrayList<>();
            for (CalendarEventData data : originalList) {
                if (CalendarUtils.getDateByMS(data.getBegin()).getTime() !=
                        CalendarUtils.getDateByMS(data.getEnd()).getTime()) {
                    resultList.addAll(convertMoreEventsByDays(data));
                } else {
                    resultList.add(data);
                }
            }
            return resultList;
        }

        // Splits an event spanning several days into one event per day; advances the begin of the given data.
        private ArrayList<CalendarEventData> convertMoreEventsByDays(CalendarEventData data) {
            ArrayList<CalendarEventData> resultList = new ArrayList<>();
            while (true) {
                long begin = data.getBegin();
                long end = data.getEnd();
                long beginDateMS = CalendarUtils.getDateByMS(begin).getTime();
                long endDateMS = CalendarUtils.getDateByMS(end).getTime();
                if (begin == end || beginDateMS > endDateMS) {
                    break;
                }
                long newBegin = beginDateMS;
                if (data.getAllDay() == 1) {
                    newBegin = begin;
                }
                // All-day events advance a fixed 86400000 ms from their own begin. Timed events
                // end at the next calendar day's start via Calendar.add, which follows the local
                // calendar rather than a fixed 24 hours. For a timed event from 22:00 on day 1 to
                // 02:00 on day 2, the first piece is 22:00 to day 2 at 00:00 and the second is day
                // 2 from 00:00 to 02:00. The third pass breaks because the begin date is past the
                // end date.
                long newEnd = newBegin + 86400000L;
                if (data.getAllDay() != 1) {
                    Calendar nextDay = Calendar.getInstance();
                    nextDay.setTimeInMillis(beginDateMS);
                    nextDay.add(Calendar.DAY_OF_MONTH, 1);
                    newEnd = nextDay.getTimeInMillis();
                }


                CalendarEventData newData = CalendarEventData.cloneCalendarEventData(data);
                if (beginDateMS < endDateMS) {
                    newData.setEnd(newEnd);
                }
                // A piece spanning a full day or more is marked all-day.
                if (newData.getEnd() - newData.getBegin() >= 86400000L) {
                    newData.setAllDay(1);
                }
                // Advancing the given object's begin is what ends the loop. For 22:00 to 00:00,
                // the begin becomes 00:00, equal to the end, so no empty piece is produced.
                data.setBegin(newEnd);
                resultList.add(newData);
            }
            return resultList;
        }


        @Override
        protected void onPostExecute(Object o) {
            if (listener != null && o != null) {
                listener.onResult(o);
            }
        }
    }

    /**
     * A negative result puts lhs first. Two timed events compare by time of day: 09:00 against
     * 10:30 gives -5400000, so lhs comes first. Otherwise the result is rhsAllDay minus lhsAllDay:
     * an all-day lhs against a timed rhs gives -1, and two all-day events give 0.
     */
    public static int compareAllDayOrStartTime(int lhsAllDay, int rhsAllDay, long lhsStartTime, long rhsStartTime) {
        if (lhsAllDay != 1 && rhsAllDay != 1) {
            return (int) (CalendarUtils.getHHmmMillisecond(lhsStartTime) - CalendarUtils.getHHmmMillisecond(rhsStartTime));
        }
        return rhsAllDay - lhsAllDay;
    }


    /**
     * Inserts each event into the local calendar in the background, with the AppSetting title
     * prefix prepended to its title.
     */
    public void addCalendarEvents(Context context, List<CalendarEventData> dataList, CalendarControl.Listener listener) {
        CalendarModifyEventAsync calendarModifyEventAsync = new CalendarModifyEventAsync(context
                , CalendarModifyEventAsync.ACTION_ADD_EVENTS, dataList);
        calendarModifyEventAsync.execute();
    }

    /**
     * Deletion matches the prefixed title and exact begin and end, so each item must carry the
     * same values that were used to add it.
     */
    public void deleteCalendarEvents(Context context, List<CalendarEventData> dataList, CalendarControl.Listener listener) {
        CalendarModifyEventAsync calendarModifyEventAsync = new CalendarModifyEventAsync(context
                , CalendarModifyEventAsync.ACTION_DELETE_EVENTS, dataList);
        calendarModifyEventAsync.execute();
    }

    /**
     * doInBackground returns null and no callback is made, so callers are not told when the
     * changes finish.
     */
    private class CalendarModifyEventAsync extends AsyncTask<Void, Void, Object> {
        private final static int ACTION_ADD_EVENTS = 0;
        private final static int ACTION_DELETE_EVENTS = 1;
        private Context context;
        private List<CalendarEventData> dataList;
        private int action;

        CalendarModifyEventAsync(Context context, int action, List<CalendarEventData> dataList) {
            this.context = context;
            this.action = action;
            this.dataList = dataList;
        }

        @Override
        protected Object doInBackground(Void... params) {
            // The id, prefix and account come from AppSetting, where the parse task stored them.
            long calId = AppSetting.getInstance(context).getLocalCalendarId();
            String titlePrefix = AppSetting.getInstance(context).getLocalCalendarTitlePrefix();

            if (action == ACTION_ADD_EVENTS) {
                String accountName = AppSetting.getInstance(context).getLocalCalendarAccountName();
                String accountType = AppSetting.getInstance(context).getLocalCalendarAccountType();
                for (CalendarEventData data : dataList) {
                    CalendarControl.addCalendarEvent(context, calId, accountName
                            , accountType, titlePrefix + data.getTitle(), data.getDescription()
                            , data.getEventLocation(), data.getBegin(), data.getEnd());

                }
            } else if (ACTION_DELETE_EVENTS == action) {
                for (CalendarEventData data : dataList) {
                    CalendarControl.deleteCalendarEvent(context, calId
                            , titlePrefix + data.getTitle(), data.getBegin(), data.getEnd());
                }
            }
            return null;
        }
    }
}
