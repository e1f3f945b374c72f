package com.selmelia.renronex_android.local_calendar.data;

import android.provider.CalendarContract;

/**
 * 本机日历：一个日历账户（CalendarContract.Calendars 的一行）
 */
public class CalendarIdData {
    /** 查询字段，顺序与 CalendarControl.getCalendarIds 读取的下标一致 */
    public static final String[] EVENT_PROJECTION = new String[]{
            CalendarContract.Calendars._ID,
            CalendarContract.Calendars.ACCOUNT_NAME,
            CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,
            CalendarContract.Calendars.OWNER_ACCOUNT,
            CalendarContract.Calendars.ACCOUNT_TYPE
    };

    private long calID;
    private String displayName;
    private String accountName;
    private String ownerName;
    private String accountType;

    public CalendarIdData() {
    }

    public CalendarIdData(long calID, String displayName, String accountName, String ownerName, String accountType) {
        this.calID = calID;
        this.displayName = displayName;
        this.accountName = accountName;
        this.ownerName = ownerName;
        this.accountType = accountType;
    }

    public long getCalID() {
        return calID;
    }

    public void setCalID(long calID) {
        this.calID = calID;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }
}
