/*
 * Wraps the Android calendar provider: it lists calendars, finds or creates the app's local
 * calendar, reads event occurrences in a time window, and inserts and deletes events. The blocking
 * static methods catch every exception, print it and return an empty or partial list, null or
 * false instead of throwing. The ByAsyncTask variants fill a private AsyncTask with the needed
 * inputs, choose a branch by a TYPE_ constant and run a blocking method in the background. A
 * non-null result then goes to the Listener on the main thread. Calendar and event inserts go
 * through URIs flagged as sync-adapter calls that carry the account name and type.
 */
package com.selmelia.renronex_android.local_calendar;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.CalendarContract;

import com.selmelia.renronex_android.local_calendar.data.CalendarEventData;
import com.selmelia.renronex_android.local_calendar.data.CalendarIdData;

import java.util.ArrayList;
import java.util.Calendar;

public class CalendarControl {
    /**
     * Request codes that select the branch taken in CalendarAsync.doInBackground.
     */
    public final static int TYPE_GET_CALENDAR_ID = 0;
    public final static int TYPE_GET_CALENDAR_EVENT = 1;
    public final static int TYPE_ADD_EVENT_IN_TUTOR_CALENDAR = 2;
    public final static int TYPE_DELETE_EVENT_IN_TUTOR_CALENDAR = 3;

    /**
     * Runs getTutorCalendarData in the background; the listener gets the found or newly created
     * CalendarIdData, and is not called when that lookup returns null.
     */
    public static void getCalendarIdsByAsyncTask(String accountName, String displayName, String ownerName
            , Context context, Listener listener) {
        CalendarAsync calendarAsync = new CalendarAsync(context, listener, TYPE_GET_CALENDAR_ID);
        calendarAsync.setAccountName(accountName);
        calendarAsync.setDisplayName(displayName);
        calendarAsync.setOwnerName(ownerName);
        calendarAsync.execute();
    }

    /**
     * Cursor indices 0 to 4 must match the column order of CalendarIdData.EVENT_PROJECTION: id,
     * account name, display name, owner, account type. The constructor takes displayName before
     * accountName. On any failure, such as a SecurityException or a null cursor, whatever rows
     * were read so far are returned, possibly none.
     */
    public static ArrayList<CalendarIdData> getCalendarIds(Context context) {
        ArrayList<CalendarIdData> calendarIdList = new ArrayList<CalendarIdData>();
        Cursor cur = null;
        try {
            ContentResolver cr = context.getContentResolver();
            Uri uri = CalendarContract.Calendars.CONTENT_URI;
            cur = cr.query(uri, CalendarIdData.EVENT_PROJECTION, null, null, null);
            // moveToFirst returns false on an empty result, so with zero calendars the do-while
            // body never runs.
            if (cur.moveToFirst()) {
                do {
                    long calID = cur.getLong(0);
                    String accountName = cur.getString(1);
                    String displayName = cur.getString(2);
                    String ownerName = cur.getString(3);
                    String accountType = cur.getString(4);
                    calendarIdList.add(new CalendarIdData(calID, displayName, accountName, ownerName, accountType));
                } while (cur.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the cursor even when a column read throws partway
            // through.
            if (cur != null) {
                cur.close();
            }
        }
        return calendarIdList;
    }

    /**
     * NAME is filled with the account name. CAL_ACCESS_ROOT gives the calendar full access, and
     * VISIBLE and SYNC_EVENTS set to 1 make it shown and its events stored on the device.
     */
    private static ContentValues buildNewCalContentValues(String accountName, String displayName, String ownerName,
                                                          String accountType, int color) {
        final ContentValues cv = new ContentValues();
        cv.put(CalendarContract.Calendars.ACCOUNT_NAME, accountName);
        cv.put(CalendarContract.Calendars.ACCOUNT_TYPE, accountType);
        cv.put(CalendarContract.Calendars.NAME, accountName);
        cv.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, displayName);
        cv.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_ROOT);
        cv.put(CalendarContract.Calendars.OWNER_ACCOUNT, ownerName);

        cv.put(CalendarContract.Calendars.VISIBLE, 1);
        cv.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        return cv;
    }

    /**
     * The provider only lets sync adapters create calendars, and with CALLER_IS_SYNCADAPTER=true
     * it also requires the account name and type as query parameters.
     */
    private static Uri buildCalUri(String accountName, String type) {
        return CalendarContract.Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, accountName)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, type)
                .build();
    }


    /**
     * The new calendar id is parsed from the last path segment of the URI returned by insert, e.g.
     * a URI ending in calendars/12 yields 12. Failures such as a null URI are not caught here;
     * getTutorCalendarData catches them.
     */
    private static long createLocalCalendar(Context context, String accountName, String displayName
            , String ownerName) {
        ContentResolver cr = context.getContentResolver();

        ContentValues cv = buildNewCalContentValues(accountName, displayName, ownerName
                , CalendarContract.ACCOUNT_TYPE_LOCAL, 0);
        Uri calUri = buildCalUri(accountName, CalendarContract.ACCOUNT_TYPE_LOCAL);
        Uri newUri = cr.insert(calUri, cv);
        long id = Long.parseLong(newUri.getLastPathSegment());

        return id;
    }


    public static void getCalendarEventsByAsyncTask(long startTime, Context context, Listener listener) {
    }

    /**
     * Selects occurrences that begin or end at or after begin, in visible calendars, excluding
     * calendar calId. For begin=1000 and calId=5 the arguments are "1000", "1000", "5". The
     * Instances URI additionally bounds the window by begin and endTime.
     */
    public static ArrayList<CalendarEventData> getCalendarEvents(Context context, long begin, long endTime, long calId) {
        String selection = "((begin >= ?) OR ( end >= ? )) AND visible =1 AND calendar_id != ? ";
        String[] selectionArgs = new String[]{String.valueOf(begin), String.valueOf(begin), String.valueOf(calId)};
        return getCalendarEvents(context, selection, selectionArgs, begin, endTime);
    }

    /**
     * Querying Instances instead of Events expands recurring events into one row per occurrence
     * inside the window, sorted here by begin ascending. Each cursor index must match the column
     * order of CalendarEventData.INSTANCES_EVENTS; indices 5 and 6 are not read. On failure the
     * rows read so far are returned.
     */
    public static ArrayList<CalendarEventData> getCalendarEvents(Context context, String selection
            ,String[] selectionArgs, long begin, long end) {
        ArrayList<CalendarEventData> calendarEventList = new ArrayList<CalendarEventData>();
        Cursor cur = null;
        try {
            ContentResolver cr = context.getContentResolver();
            Uri uri = buildInstancesEventUri(begin, end);
            String sortOrder = CalendarContract.Instances.BEGIN + " ASC";

            cur = cr.query(uri, CalendarEventData.INSTANCES_EVENTS, selection
                    , selectionArgs, sortOrder);
            if (cur.moveToFirst()) {
                do {
                    CalendarEventData tmpData = new CalendarEventData();

                    tmpData.setCalendarId(cur.getLong(0));
                    tmpData.setOrganizer(cur.getString(1));
                    tmpData.setTitle(cur.getString(2));
                    tmpData.setEventLocation(cur.getString(3));
                    tmpData.setDescription(cur.getString(4));
                    tmpData.setEventTimezone(cur.getString(7));
                    tmpData.setEventEndTimezone(cur.getString(8));
                    tmpData.setDuration(cur.getString(9));
                    tmpData.setAllDay(cur.getInt(10));
                    tmpData.setRrule(cur.getString(11));
                    tmpData.setRdate(cur.getString(12));
                    tmpData.setAvailability(cur.getInt(13));
                    tmpData.setGuestsCanModify(cur.getInt(14));
                    tmpData.setGuestsCanInviteOthers(cur.getInt(15));
                    tmpData.setGuestsCanSeeGuests(cur.getInt(16));
                    tmpData.setEventId(cur.getLong(17));
                    tmpData.setExRule(cur.getString(18));
                    tmpData.setExDate(cur.getString(19));

                    // Begin and end read here drive the per-day splitting and ordering in
                    // LocalCalendarEventSingleton.
                    tmpData.setBegin(cur.getLong(20));
                    tmpData.setEnd(cur.getLong(21));
                    calendarEventList.add(tmpData);

                } while (cur.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return calendarEventList;
    }

    /**
     * The instances query takes its window as two appended path segments in milliseconds, e.g.
     * start 0 and end 86400000 become .../instances/when/0/86400000.
     */
    public static Uri buildInstancesEventUri(long startTime, long endTime) {
        Uri.Builder eventsUriBuilder = CalendarContract.Instances.CONTENT_URI.buildUpon();
        ContentUris.appendId(eventsUriBuilder, startTime);
        ContentUris.appendId(eventsUriBuilder, endTime);
        Uri eventsUri = eventsUriBuilder.build();
        return eventsUri;
    }

    /**
     * Runs addCalendarEvent in the background; the listener always receives its Boolean result.
     */
    public static void addCalendarEventByAsyncTask(String accountName, String accountType, long calId
            , String title, String description, String location, long dtstart, long dtend
            , Context context, Listener listener) {
        CalendarAsync calendarAsync = new CalendarAsync(context, listener
                , TYPE_ADD_EVENT_IN_TUTOR_CALENDAR);
        calendarAsync.setAccountName(accountName);
        calendarAsync.setTitle(title);
        calendarAsync.setDescription(description);
        calendarAsync.setLocation(location);
        calendarAsync.setDtstart(dtstart);
        calendarAsync.setDtend(dtend);
        calendarAsync.setAccountType(accountType);
        calendarAsync.setCalId(calId);
        calendarAsync.execute();
    }


    /**
     * EVENT_TIMEZONE is set to the device's default zone ID because the provider rejects inserts
     * that lack a time zone. The result is true whenever insert does not throw, including when it
     * returns null.
     */
    public static boolean addCalendarEvent(Context context, long calId, String accountName
            , String accountType, String title, String description, String location
            , long dtstart, long dtend) {
        boolean result = false;
        try {
            ContentResolver cr = context.getContentResolver();
            ContentValues cv = new ContentValues();
            cv.put(CalendarContract.Events.CALENDAR_ID, calId);
            cv.put(CalendarContract.Events.TITLE, title);
            cv.put(CalendarContract.Events.DTSTART, dtstart);
            cv.put(CalendarContract.Events.DTEND, dtend);
            cv.put(CalendarContract.Events.EVENT_LOCATION, location);
            cv.put(CalendarContract.Events.DESCRIPTION, description);
            cv.put(CalendarContract.Events.EVENT_TIMEZONE, Calendar.getInstance().getTimeZone().getID());
            // The account name and type must belong to calendar calId, because sync-adapter
            // inserts are checked against the account given in the URI.
            cr.insert(buildEventUri(accountName, accountType), cv);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Runs deleteCalendarEvent by id in the background; the listener always receives its Boolean
     * result.
     */
    public static void deleteCalendarEventByAsyncTask(long eventId, Context context, Listener listener) {
        CalendarAsync calendarAsync = new CalendarAsync(context, listener
                , TYPE_DELETE_EVENT_IN_TUTOR_CALENDAR);
        calendarAsync.setEventId(eventId);
        calendarAsync.execute();
    }


    /**
     * Deletes through the plain Events URI, not as a sync adapter. The result is true whenever
     * delete does not throw, even if no row had that id.
     */
    public static boolean deleteCalendarEvent(Context context, long eventId) {
        boolean result = false;
        try {
            ContentResolver cr = context.getContentResolver();
            String selection = "(" + CalendarContract.Events._ID + " = ?)";
            String[] selectionArgs = new String[]{String.valueOf(eventId)};
            cr.delete(CalendarContract.Events.CONTENT_URI, selection, selectionArgs);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Every event in calId with exactly this title, start and end is deleted, so duplicates go
     * together. A null title becomes the string "null" through String.valueOf and matches only
     * that literal title.
     */
    public static boolean deleteCalendarEvent(Context context, long calId, String title
            , long dtstart, long dtend) {
        boolean result = false;
        try {
            ContentResolver cr = context.getContentResolver();
            String selection = "(" + CalendarContract.Events.CALENDAR_ID + " = ? AND "
                    + CalendarContract.Events.TITLE + "=? AND " + CalendarContract.Events.DTSTART
                    + "=? AND " + CalendarContract.Events.DTEND + " =? " + ")";
            String[] selectionArgs = new String[]{String.valueOf(calId), String.valueOf(title)
                    , String.valueOf(dtstart), String.valueOf(dtend)};
            cr.delete(CalendarContract.Events.CONTENT_URI, selection, selectionArgs);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Holds the inputs for every operation as fields. Each ByAsyncTask method sets only those its
     * type uses; the rest stay null or 0. As with any AsyncTask, each instance can be executed
     * only once.
     */
    private static class CalendarAsync extends AsyncTask<Void, Void, Object> {
        private Context context;
        private int type;
        private Listener listener;
        private String accountName;
        private String accountType;
        private String displayName;
        private String ownerName;
        private String title;
        private String description;
        private long calId;
        private String location;
        private long dtstart;
        private long dtend;
        private long eventId;

        CalendarAsync(Context context, Listener listener, int type) {
            this.context = context;
            this.type = type;
            this.listener = listener;
        }

        public void setAccountName(String accountName) {
            this.accountName = accountName;
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        public void setOwnerName(String ownerName) {
            this.ownerName = ownerName;
        }

        public void setDtstart(long startTime) {
            this.dtstart = startTime;
        }

        public void setDtend(long dtend) {
            this.dtend = dtend;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public void setEventId(long eventId) {
            this.eventId = eventId;
        }

        public void setAccountType(String accountType) {
            this.accountType = accountType;
        }

        public void setCalId(long calId) {
            this.calId = calId;
        }

        /**
         * The result is a CalendarIdData for TYPE_GET_CALENDAR_ID, a Boolean for add and delete,
         * and null for TYPE_GET_CALENDAR_EVENT or an unknown type.
         */
        @Override
        protected Object doInBackground(Void... params) {
            Object o = null;
            switch (type) {
                case TYPE_GET_CALENDAR_ID:
                    o = getTutorCalendarData(context, accountName, displayName, ownerName);
                    break;
                case TYPE_GET_CALENDAR_EVENT:

                    break;
                case TYPE_ADD_EVENT_IN_TUTOR_CALENDAR:
                    o = addCalendarEvent(context, calId, accountName, accountType, title
                            , description, location, dtstart, dtend);
                    break;
                case TYPE_DELETE_EVENT_IN_TUTOR_CALENDAR:
                    o = deleteCalendarEvent(context, eventId);
                    break;
            }
            return o;
        }

        /**
         * Runs on the main thread. A null result skips the listener, which happens for
         * TYPE_GET_CALENDAR_EVENT or a failed calendar lookup.
         */
        @Override
        protected void onPostExecute(Object o) {
            if (listener != null && o != null) {
                listener.onResult(o);
            }
        }
    }


    /**
     * Returns the first calendar whose account name, display name and owner all equal the
     * arguments. If none matches, it creates a local calendar with those values and returns its
     * data. A null argument or a failed creation is caught and yields null. Once created, the
     * calendar is found by later calls instead of being created again.
     */
    public static CalendarIdData getTutorCalendarData(Context context, String accountName
            , String displayName, String ownerName) {
        CalendarIdData resultData = null;
        try {
            ArrayList<CalendarIdData> tmpList = getCalendarIds(context);
            for (CalendarIdData tmpData : tmpList) {
                if (accountName.equals(tmpData.getAccountName()) &&
                        displayName.equals(tmpData.getDisplayName()) &&
                        ownerName.equals(tmpData.getOwnerName())) {
                    resultData = tmpData;
                    break;
                }
            }
            // The returned data is built by hand with ACCOUNT_TYPE_LOCAL rather than re-read from
            // the provider.
            if (resultData == null) {
                long calId = createLocalCalendar(context, accountName, displayName
                        , ownerName);
                resultData = new CalendarIdData();
                resultData.setCalID(calId);
                resultData.setAccountName(accountName);
                resultData.setDisplayName(displayName);
                resultData.setOwnerName(ownerName);
                resultData.setAccountType(CalendarContract.ACCOUNT_TYPE_LOCAL);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultData;
    }

    /**
     * Same sync-adapter form as buildCalUri, but for the Events table, used by addCalendarEvent.
     */
    public static Uri buildEventUri(String accountName, String accountType) {
        return CalendarContract.Events.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, accountName)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, accountType)
                .build();
    }


    /**
     * Called on the main thread; the runtime type of result depends on the operation that produced
     * it.
     */
    public interface Listener {
        void onResult(Object result);
    }
}
