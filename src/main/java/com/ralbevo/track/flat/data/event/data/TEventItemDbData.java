/*
 * Flat record of an event type, event ID and event key, with getList supplying the fixed table of
 * known combinations that pairs TData's type and ID constants with TEventItem's key constants.
 */
package com.ralbevo.track.flat.data.event.data;

import java.util.ArrayList;
import java.util.List;

public class TEventItemDbData extends BaseData {
    public String eventType;
    public long eventID;
    public String eventKey;

    public TEventItemDbData(String eventType, long eventID, String eventKey) {
        this.eventType = eventType;
        this.eventID = eventID;
        this.eventKey = eventKey;
    }

    /**
     * Leaves eventType and eventKey null and eventID 0, for the fields to be set afterwards.
     */
    public TEventItemDbData() {

    }

    /**
     * Builds a new mutable list of 17 rows on each call, so a caller may change it freely. Rows
     * differ by type and ID even where keys repeat, as with the three crash rows under Exception
     * with IDs 0, 2 and 3, and the hw and sw log rows with IDs 0 to 3.
     */
    public static List<TEventItemDbData> getList() {
        List<TEventItemDbData> dbDatas = new ArrayList<>();
        dbDatas.add(
            new TEventItemDbData(TData.EVENT_TYPE_NEW, TData.EVENT_ID_DEFAULT, TEventItem.EVENT_KEY_NEW));
        dbDatas.add(
            new TEventItemDbData(TData.EVENT_TYPE_STAY, TData.EVENT_ID_DEFAULT, TEventItem.EVENT_KEY_STAY));
        // Exception rows run in ID order from 0 to 7, each with the matching TData ID and
        // TEventItem key.
        dbDatas.add(new TEventItemDbData(TData.EVENT_TYPE_EXCEPTION, TData.EVENT_ID_EXCEPTION_CRASH,
            TEventItem.EVENT_KEY_EXCEPTION_CRASH));
        dbDatas.add(new TEventItemDbData(TData.EVENT_TYPE_EXCEPTION, TData.EVENT_ID_EXCEPTION_ANR,
            TEventItem.EVENT_KEY_EXCEPTION_ANR));
        dbDatas.add(new TEventItemDbData(TData.EVENT_TYPE_EXCEPTION,
            TData.EVENT_ID_EXCEPTION_CRASH_AUDIO_DRIVER, TEventItem.EVENT_KEY_EXCEPTION_CRASH_AUDIO_DRIVER));
        dbDatas.add(new TEventItemDbData(TData.EVENT_TYPE_EXCEPTION,
            TData.EVENT_ID_EXCEPTION_CRASH_VIDEO_DRIVER, TEventItem.EVENT_KEY_EXCEPTION_CRASH_VIDEO_DRIVER));
        dbDatas.add(new TEventItemDbData(TData.EVENT_TYPE_EXCEPTION, TData.EVENT_ID_EXCEPTION_NO_AUDIO,
            TEventItem.EVENT_KEY_EXCEPTION_NO_AUDIO));
        dbDatas.add(new TEventItemDbData(TData.EVENT_TYPE_EXCEPTION, TData.EVENT_ID_EXCEPTION_NO_VIDEO,
            TEventItem.EVENT_KEY_EXCEPTION_NO_VIDEO));
        dbDatas.add(new TEventItemDbData(TData.EVENT_TYPE_EXCEPTION, TData.EVENT_ID_EXCEPTION_NO_AUDIO_AND_VIDEO,
            TEventItem.EVENT_KEY_EXCEPTION_NO_AUDIO_AND_VIDEO));
        dbDatas.add(new TEventItemDbData(TData.EVENT_TYPE_EXCEPTION, TData.EVENT_ID_EXCEPTION_NO_AV_SYNC,
            TEventItem.EVENT_KEY_EXCEPTION_NO_AV_SYNC));
        dbDatas.add(
            new TEventItemDbData(TData.EVENT_TYPE_JUMP, TData.EVENT_ID_DEFAULT, TEventItem.EVENT_KEY_JUMP));
        dbDatas.add(
            new TEventItemDbData(TData.EVENT_TYPE_LOG, TData.EVENT_ID_LOG_HW_FIRST, TEventItem.EVENT_KEY_LOG_HW_FIRST));
        dbDatas.add(new TEventItemDbData(TData.EVENT_TYPE_LOG, TData.EVENT_ID_LOG_HW_CHANGE,
            TEventItem.EVENT_KEY_LOG_HW_CHANGE));
        dbDatas.add(
            new TEventItemDbData(TData.EVENT_TYPE_LOG, TData.EVENT_ID_LOG_SW_FIRST, TEventItem.EVENT_KEY_LOG_SW_FIRST));
        dbDatas.add(new TEventItemDbData(TData.EVENT_TYPE_LOG, TData.EVENT_ID_LOG_SW_CHANGE,
            TEventItem.EVENT_KEY_LOG_SW_CHANGE));
        // The log-error row carries an empty key.
        dbDatas.add(
            new TEventItemDbData(TData.EVENT_TYPE_LOG, TData.EVENT_ID_LOG_ERROR, ""));
        dbDatas.add(new TEventItemDbData(TData.EVENT_TYPE_ACTION, TData.EVENT_ID_ACTION_CLICK,
            TEventItem.EVENT_KEY_ACTION_CLICK));
        return dbDatas;
    }
}
