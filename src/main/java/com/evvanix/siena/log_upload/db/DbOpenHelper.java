/*
 * Buffers tracked events in memory and persists them in a single SQLite table. It then reads them
 * back and deletes them once they have been handled. Callers queue events with sendEvent, flush
 * the buffer with writeDb, and read one session's rows with fetchAllEvents, which also returns
 * their row ids. Those ids are then passed to removeEvents. The buffer and database methods are
 * synchronized on the helper instance, so queuing, flushing, reading and deleting never interleave
 * on it.
 */
package com.evvanix.siena.log_upload.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evvanix.siena.log_upload.bean.Event;

import java.util.ArrayList;
import java.util.List;

public class DbOpenHelper extends SQLiteOpenHelper {

    private static final int DB_VERSION = 1;

    private static final String DB_NAME = "myanalytics.db";

    private static DbOpenHelper sInstance = null;

    /**
     * Because _id autoincrements, it is the row id that fetchAllEvents returns and removeEvents
     * deletes by.
     */
    private static final String SQL_CREATE_EVENT_TABLE =
            "CREATE TABLE event(_id INTEGER PRIMARY KEY AUTOINCREMENT, appId TEXT, version TEXT, uuid TEXT, uid TEXT, sessionId TEXT, eventType TEXT, eventId TEXT,eventKey TEXT, eventValue TEXT, eventTS TEXT, ext1 TEXT, ext2 TEXT, ext3 TEXT, ext4 TEXT)";


    /**
     * Holds the events queued by sendEvent that are not yet written; writeDb empties it.
     */
    private List<Event> tempList = new ArrayList<>();

    /**
     * 获取数据库单例
     * @param context
     * @return
     */
    public static DbOpenHelper getInstance(Context context) {
        // The context from the first call is the one kept; later calls ignore their argument.
        if (sInstance == null) {
            sInstance = new DbOpenHelper(context);
        }
        return sInstance;
    }

    private DbOpenHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_EVENT_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public synchronized void sendEvent(String appId, String version, String uuid, String uid, String sessionId, String eventType, String eventId, String eventKey, String eventValue, String eventTS){
        tempList.add(Event.newEvent(appId,version, uuid, uid, sessionId,eventType,eventId,eventKey,eventValue,eventTS));
    }

    /**
     * Inserts every queued event inside one transaction, so an exception part way through rolls
     * back all inserts of this flush.
     */
    public synchronized void writeDb(){
        if (tempList != null && tempList.size() > 0) {
            SQLiteDatabase db = DbOpenHelper.this.getWritableDatabase();
            db.beginTransaction();
            try {
                for (Event event : tempList) {
                    ContentValues values = new ContentValues();
                    values.put("appId",event.appId);
                    values.put("version",event.version);
                    values.put("uuid", event.uuid);
                    values.put("uid", event.uid);
                    values.put("sessionId", event.sessionId);
                    values.put("eventType",event.eventType);
                    values.put("eventId",event.eventId);
                    values.put("eventKey",event.eventKey);
                    values.put("eventValue",event.eventValue);
                    values.put("eventTS",event.eventTS);
                    db.insert("event",null,values);
                }
                // Reached only when no insert threw; without this call, endTransaction rolls the
                // transaction back.
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
                // The buffer is cleared whether or not the commit happened, so events from a flush
                // that threw are not written again later.
                tempList.clear();
            }
        }
    }

    /**
     * 获取数据库所有事件
     * @param events,点击事件的list
     * @param eventIds, 点击事件ID的list
     */
    public synchronized void fetchAllEvents(List<Event> events, List<Long> eventIds) {
        // Both lists are output parameters filled in parallel: eventIds.get(n) is the _id of
        // events.get(n).
        if (events == null || eventIds == null) {
            throw new NullPointerException();
        }
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("event",
                new String[]{"appId", "version", "uuid", "uid", "sessionId", "eventType", "eventId","eventKey", "eventValue", "eventTS", "_id"}, //columns
                null, //selection
                null, //selection args
                null, null, //groupby, having
                null //orderby
        );

        try {
            if (cursor != null) {
                // sessionMatcher takes the first nonempty sessionId read, and after that, rows
                // with any other sessionId are skipped. For example, sessions A, B, A yield the
                // first and third rows. No ordering is requested, so row order is whatever SQLite
                // returns.
                String sessionMatcher = "";
                while (cursor.moveToNext()) {
                    if(sessionMatcher.isEmpty()){
                        sessionMatcher = cursor.getString(4);
                    }
                    if (!sessionMatcher.equals(cursor.getString(4))){
                        continue;
                    }
                    // Index 10 is _id, the last column of the projection. Indices 0 to 9 follow
                    // the argument order of Event.newEvent.
                    eventIds.add(cursor.getLong(10));
                    events.add(Event.newEvent(
                            cursor.getString(0), cursor.getString(1), cursor.getString(2),
                            cursor.getString(3), cursor.getString(4), cursor.getString(5),
                            cursor.getString(6),cursor.getString(7), cursor.getString(8),
                            cursor.getString(9)));
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 删除特定ID的点击事件
     * @param eventList
     */
    public synchronized void removeEvents(List<Long> eventList) {
        // All deletes share one transaction, committed after the loop.
        if (eventList != null && eventList.size() != 0) {
            SQLiteDatabase database = this.getWritableDatabase();
            database.beginTransaction();
            //仅用一条事物
            for (long id: eventList) {
                //根据ID，展开删除
                database.delete("event", "_id=" + id, null);
            }
            database.setTransactionSuccessful();
            database.endTransaction();
        }
    }

}
