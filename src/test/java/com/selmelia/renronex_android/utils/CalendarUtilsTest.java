package com.selmelia.renronex_android.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The date rules the booking, session-info and home screens take from CalendarUtils.
 */
public class CalendarUtilsTest {

    private static final long HOUR = 60 * 60 * 1000L;
    private static final long DAY = 24 * HOUR;
    private Locale locale;
    private TimeZone timeZone;

    @Before
    public void setUp() {
        locale = Locale.getDefault();
        timeZone = TimeZone.getDefault();
        Locale.setDefault(Locale.US);
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
        TimeZone.setDefault(timeZone);
    }

    private static long millis(String yyyyMMddHHmm) {
        return CalendarUtils.string2Millis(yyyyMMddHHmm, new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()));
    }

    /** Session info: a class has not begun while the server clock (device clock less the difference) is before it. */
    @Test
    public void checkTimeFollowsTheServerClock() {
        long now = System.currentTimeMillis();
        long beginSecond = (now + 10 * 60 * 1000) / 1000;
        assertTrue(CalendarUtils.checkTime(beginSecond, 0));
        // the device clock runs 20 minutes ahead of the server: still before the class by the server's clock
        assertTrue(CalendarUtils.checkTime(beginSecond, 20 * 60 * 1000));
        // the device clock runs 20 minutes behind: the class has begun
        assertFalse(CalendarUtils.checkTime(beginSecond, -20 * 60 * 1000));
        assertFalse(CalendarUtils.checkTime((now - 1000) / 1000, 0));
    }

    /** Booking table: twelve days from today, a column per day, four six-hour areas on each. */
    @Test
    public void bookingTableCoversTwelveDays() {
        long now = millis("2019-01-28 15:20");
        long today = CalendarUtils.getTimeInMillisForDate("20190128");
        assertEquals(millis("2019-01-28 00:00"), today);
        assertEquals(today, CalendarUtils.getDateByMS(now).getTime());
        // timeline / timetable requests end when the twelfth day ends
        assertEquals(millis("2019-02-09 00:00"), CalendarUtils.getTwelveDaysTime(now));
        // the one-on-one table's last area (index 3) ends at midnight after the twelfth day
        assertEquals(millis("2019-02-09 00:00"), CalendarUtils.getTwelveDaysTimeMillis(today) + 4 * 6 * HOUR);
        // peak-hour request: 12:00 of the first day to 18:00 of the twelfth
        assertEquals(millis("2019-02-08 18:00"), CalendarUtils.getTwelveDaysTimeMillis(today + 12 * HOUR) + 6 * HOUR);
        // date header: day of month, then Calendar.DAY_OF_WEEK (1 = Sunday) for the week-name array
        assertArrayEquals(new String[]{"28", String.valueOf(Calendar.MONDAY)}, CalendarUtils.getDDEEArray(now));
        assertArrayEquals(new String[]{"03", String.valueOf(Calendar.SUNDAY)}, CalendarUtils.getDDEEArray(now + 6 * DAY));
        assertArrayEquals(new String[]{"2019", "01", "28"}, CalendarUtils.getYYYYMMDDArray(now));
        assertEquals("15:20", CalendarUtils.getHHmmDateFormat(now));
        assertEquals(15 * HOUR + 20 * 60 * 1000, CalendarUtils.getHHmmMillisecond(now));
    }

    /** Home "my lessons": today, tomorrow, or the number of days to go, counted by date. */
    @Test
    public void dayLabelsCountCalendarDays() {
        long now = System.currentTimeMillis();
        long tonight = CalendarUtils.getTodayDate().getTime() + DAY - 1;
        assertTrue(CalendarUtils.isTodayWithTime(tonight));
        assertTrue(CalendarUtils.isTommorrowWithTime(tonight + 1));
        assertFalse(CalendarUtils.isToday(tonight + 1));
        assertEquals(2, CalendarUtils.getGapCountMs(now, tonight + DAY + 1));
        assertEquals(3, CalendarUtils.getGapCountMs(millis("2019-02-27 23:50"), millis("2019-03-02 00:10")));
    }

    /** Calendar month switch and the Oxford change-time texts. */
    @Test
    public void monthsAndChangeTimeTexts() {
        assertEquals(millis("2019-03-01 00:00"), CalendarUtils.getDate(2019, 3).getTime());
        assertEquals(3, CalendarUtils.getMonthByMS(millis("2019-03-31 23:59")));
        assertTrue(CalendarUtils.isSameMonth(millis("2019-03-31 23:59"), 3));
        assertFalse(CalendarUtils.isSameMonth(millis("2019-04-01 00:00"), 3));
        long lesson = millis("2019-03-05 18:30");
        assertEquals("2019/03/05 (Tue) 18:30", CalendarUtils.getBookChangeTimeStr(null, lesson));
        assertEquals("2019-03-05 18:30:00", CalendarUtils.getyyyyMdhmsstr(null, lesson, "yyyy-MM-dd HH:mm:ss"));
        assertEquals("2019/03/05 18:30:00", CalendarUtils.getyyyyMdhmsstr(null, lesson, null));
    }
}
