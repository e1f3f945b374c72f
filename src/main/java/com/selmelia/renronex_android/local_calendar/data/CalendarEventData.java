package com.selmelia.renronex_android.local_calendar.data;

import android.provider.CalendarContract;

/**
 * 本机日历：一个日程（CalendarContract.Instances 的一行）
 */
public class CalendarEventData {
    /** 查询字段，顺序与 CalendarControl.getCalendarEvents 读取的下标一致 */
    public static final String[] INSTANCES_EVENTS = new String[]{
            CalendarContract.Instances.CALENDAR_ID,
            CalendarContract.Instances.ORGANIZER,
            CalendarContract.Instances.TITLE,
            CalendarContract.Instances.EVENT_LOCATION,
            CalendarContract.Instances.DESCRIPTION,
            CalendarContract.Instances.DTSTART,
            CalendarContract.Instances.DTEND,
            CalendarContract.Instances.EVENT_TIMEZONE,
            CalendarContract.Instances.EVENT_END_TIMEZONE,
            CalendarContract.Instances.DURATION,
            CalendarContract.Instances.ALL_DAY,
            CalendarContract.Instances.RRULE,
            CalendarContract.Instances.RDATE,
            CalendarContract.Instances.AVAILABILITY,
            CalendarContract.Instances.GUESTS_CAN_MODIFY,
            CalendarContract.Instances.GUESTS_CAN_INVITE_OTHERS,
            CalendarContract.Instances.GUESTS_CAN_SEE_GUESTS,
            CalendarContract.Instances.EVENT_ID,
            CalendarContract.Instances.EXRULE,
            CalendarContract.Instances.EXDATE,
            CalendarContract.Instances.BEGIN,
            CalendarContract.Instances.END
    };

    private long calendarId;
    private String organizer;
    private String title;
    private String eventLocation;
    private String description;
    private String eventTimezone;
    private String eventEndTimezone;
    private String duration;
    private int allDay;
    private String rrule;
    private String rdate;
    private int availability;
    private int guestsCanModify;
    private int guestsCanInviteOthers;
    private int guestsCanSeeGuests;
    private long eventId;
    private String exRule;
    private String exDate;
    private long begin;
    private long end;

    /** 复制一份（跨天日程按天拆分时用） */
    public static CalendarEventData cloneCalendarEventData(CalendarEventData data) {
        CalendarEventData copy = new CalendarEventData();
        copy.calendarId = data.calendarId;
        copy.organizer = data.organizer;
        copy.title = data.title;
        copy.eventLocation = data.eventLocation;
        copy.description = data.description;
        copy.eventTimezone = data.eventTimezone;
        copy.eventEndTimezone = data.eventEndTimezone;
        copy.duration = data.duration;
        copy.allDay = data.allDay;
        copy.rrule = data.rrule;
        copy.rdate = data.rdate;
        copy.availability = data.availability;
        copy.guestsCanModify = data.guestsCanModify;
        copy.guestsCanInviteOthers = data.guestsCanInviteOthers;
        copy.guestsCanSeeGuests = data.guestsCanSeeGuests;
        copy.eventId = data.eventId;
        copy.exRule = data.exRule;
        copy.exDate = data.exDate;
        copy.begin = data.begin;
        copy.end = data.end;
        return copy;
    }

    public void setCalendarId(long calendarId) {
        this.calendarId = calendarId;
    }

    public void setOrganizer(String organizer) {
        this.organizer = organizer;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getEventLocation() {
        return eventLocation;
    }

    public void setEventLocation(String eventLocation) {
        this.eventLocation = eventLocation;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEventTimezone(String eventTimezone) {
        this.eventTimezone = eventTimezone;
    }

    public void setEventEndTimezone(String eventEndTimezone) {
        this.eventEndTimezone = eventEndTimezone;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public int getAllDay() {
        return allDay;
    }

    public void setAllDay(int allDay) {
        this.allDay = allDay;
    }

    public void setRrule(String rrule) {
        this.rrule = rrule;
    }

    public void setRdate(String rdate) {
        this.rdate = rdate;
    }

    public void setAvailability(int availability) {
        this.availability = availability;
    }

    public void setGuestsCanModify(int guestsCanModify) {
        this.guestsCanModify = guestsCanModify;
    }

    public void setGuestsCanInviteOthers(int guestsCanInviteOthers) {
        this.guestsCanInviteOthers = guestsCanInviteOthers;
    }

    public void setGuestsCanSeeGuests(int guestsCanSeeGuests) {
        this.guestsCanSeeGuests = guestsCanSeeGuests;
    }

    public void setEventId(long eventId) {
        this.eventId = eventId;
    }

    public void setExRule(String exRule) {
        this.exRule = exRule;
    }

    public void setExDate(String exDate) {
        this.exDate = exDate;
    }

    public long getBegin() {
        return begin;
    }

    public void setBegin(long begin) {
        this.begin = begin;
    }

    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        this.end = end;
    }
}
