/*
 * Holds one tracked event as ten string fields. DbOpenHelper stores it row for row, and
 * Events.parseList groups these records by eventType before upload.
 */
package com.evvanix.siena.log_upload.bean;

/**
 * description:event bean
 **/
public class Event {

    public String appId;

    public String version;

    public String uuid;

    public String uid;

    public String sessionId;

    public String eventType;

    public String eventId;

    public String eventKey;

    public String eventValue;

    public String eventTS;


    /**
     * Copies each argument into the field of the same name without checking it, so null values
     * pass through unchanged. fetchAllEvents rebuilds events from database columns through this
     * factory in the same argument order.
     */
    public static Event newEvent(String appId, String version, String uuid,
                                 String uid, String sessionId, String eventType, String eventId, String eventKey,String eventValue,String eventTS) {

        Event event = new Event();
        event.appId = appId;
        event.version = version;
        event.uuid = uuid;
        event.uid = uid;
        event.sessionId = sessionId;
        event.eventType = eventType;
        event.eventId = eventId;
        event.eventKey = eventKey;
        event.eventValue = eventValue;
        event.eventTS = eventTS;

        return event;
    }
}
