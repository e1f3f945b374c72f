package com.selmelia.renronex_android.local_calendar;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CalendarContract;

import org.robolectric.Robolectric;

/**
 * Stand-in for the device's calendar provider (com.android.providers.calendar), which Robolectric lacks: calendars and
 * events in an in-memory SQLite database, and the instances of the events within a time range (events do not repeat here).
 * {@link #install()} registers it for {@link CalendarContract#AUTHORITY}.
 */
public class CalendarProviderStandIn extends ContentProvider {
    private SQLiteDatabase db;

    public static CalendarProviderStandIn install() {
        return Robolectric.setupContentProvider(CalendarProviderStandIn.class, CalendarContract.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE calendars (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_name TEXT, account_type TEXT,"
                + " name TEXT, calendar_displayName TEXT, calendar_access_level INTEGER, ownerAccount TEXT,"
                + " visible INTEGER DEFAULT 1, sync_events INTEGER)");
        db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT, calendar_id INTEGER, organizer TEXT,"
                + " title TEXT, eventLocation TEXT, description TEXT, dtstart INTEGER, dtend INTEGER, eventTimezone TEXT,"
                + " eventEndTimezone TEXT, duration TEXT, allDay INTEGER DEFAULT 0, rrule TEXT, rdate TEXT,"
                + " availability INTEGER DEFAULT 0, guestsCanModify INTEGER DEFAULT 0, guestsCanInviteOthers INTEGER DEFAULT 1,"
                + " guestsCanSeeGuests INTEGER DEFAULT 1, exrule TEXT, exdate TEXT)");
        return true;
    }

    private static String table(Uri uri) {
        String first = uri.getPathSegments().get(0);
        if (!first.equals("calendars") && !first.equals("events")) throw new IllegalArgumentException("not here: " + uri);
        return first;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (uri.getPathSegments().get(0).equals("instances")) {
            // instances/when/BEGIN/END: the events overlapping the range, with their calendar's visibility
            String begin = uri.getPathSegments().get(2);
            String end = uri.getPathSegments().get(3);
            String instances = "(SELECT e.*, e._id AS event_id, e.dtstart AS begin, e.dtend AS end, c.visible AS visible"
                    + " FROM events e JOIN calendars c ON e.calendar_id = c._id WHERE e.dtstart < " + Long.parseLong(end)
                    + " AND e.dtend > " + Long.parseLong(begin) + ")";
            return db.query(instances, projection, selection, selectionArgs, null, null, sortOrder);
        }
        return db.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = table(uri);
        long id = db.insert(table, null, values);
        return ContentUris.withAppendedId(table.equals("calendars") ? CalendarContract.Calendars.CONTENT_URI
                : CalendarContract.Events.CONTENT_URI, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete(table(uri), selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update(table(uri), values, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
