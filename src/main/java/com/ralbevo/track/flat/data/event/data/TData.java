/*
 * Groups event items under one event type string and a numeric event ID, with optional hardware
 * and software details in eventExt. Event IDs restart at EVENT_ID_DEFAULT for each type, so a type
 * and an ID only mean something as a pair.
 */
package com.ralbevo.track.flat.data.event.data;

import java.util.ArrayList;

public class TData extends BaseData {
    public static final String EVENT_TYPE_NEW = "New";
    public static final String EVENT_TYPE_STAY = "Stay";
    public static final String EVENT_TYPE_EXCEPTION = "Exception";
    public static final String EVENT_TYPE_JUMP = "Jump";
    public static final String EVENT_TYPE_LOG = "Log";
    public static final String EVENT_TYPE_ACTION = "Action";

    public static final long EVENT_ID_DEFAULT = 0;

    /**
     * Numbers are reused across types: 1 is ANR under Exception but a hardware change under Log,
     * and 0 is shared by New, Stay, Jump, crash, the first hardware log and click.
     */
    public static final long EVENT_ID_EXCEPTION_CRASH = EVENT_ID_DEFAULT;
    public static final long EVENT_ID_EXCEPTION_ANR = EVENT_ID_DEFAULT + 1;
    public static final long EVENT_ID_EXCEPTION_CRASH_AUDIO_DRIVER = EVENT_ID_DEFAULT + 2;
    public static final long EVENT_ID_EXCEPTION_CRASH_VIDEO_DRIVER = EVENT_ID_DEFAULT + 3;
    public static final long EVENT_ID_EXCEPTION_NO_AUDIO = EVENT_ID_DEFAULT + 4;
    public static final long EVENT_ID_EXCEPTION_NO_VIDEO = EVENT_ID_DEFAULT + 5;
    public static final long EVENT_ID_EXCEPTION_NO_AUDIO_AND_VIDEO = EVENT_ID_DEFAULT + 6;
    public static final long EVENT_ID_EXCEPTION_NO_AV_SYNC = EVENT_ID_DEFAULT + 7;

    public static final long EVENT_ID_LOG_HW_FIRST = EVENT_ID_DEFAULT;
    public static final long EVENT_ID_LOG_HW_CHANGE = EVENT_ID_DEFAULT + 1;
    public static final long EVENT_ID_LOG_SW_FIRST = EVENT_ID_DEFAULT + 2;
    public static final long EVENT_ID_LOG_SW_CHANGE = EVENT_ID_DEFAULT + 3;
    public static final long EVENT_ID_LOG_ERROR = EVENT_ID_DEFAULT + 4;

    public static final long EVENT_ID_ACTION_CLICK = EVENT_ID_DEFAULT;

    public String eventType;
    public long eventID;

    // 返回Events之外的额外日志
    public TEventExt eventExt;

    public ArrayList<TEventItem> events;
}
