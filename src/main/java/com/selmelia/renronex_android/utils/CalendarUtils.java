package com.selmelia.renronex_android.utils;

import android.content.Context;

import com.ralbevo.androidcore.utils.TraceLog;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期时间的格式化、解析与换算（时间皆为毫秒，本地时区）
 */
public class CalendarUtils {

    private static final long DAY = 24 * 60 * 60 * 1000L;
    /** 订课时间表一次显示的天数 */
    private static final int TABLE_DAYS = 12;
    private static final String DEFAULT_FORMAT = "yyyy/MM/dd HH:mm:ss";

    public static long getNowTime() {
        return System.currentTimeMillis();
    }

    /**
     * @param timeSecond       要比较的时间（秒）
     * @param timeDifference   本机与服务器的时差（本机 - 服务器，毫秒）
     * @return 以服务器时间来看，该时间是否还没到
     */
    public static boolean checkTime(long timeSecond, long timeDifference) {
        return (getNowTime() - timeDifference) / 1000 < timeSecond;
    }

    public static String getDateTimeStrForTimeInMillis(long ms, String format) {
        return new SimpleDateFormat(format == null ? DEFAULT_FORMAT : format, Locale.getDefault()).format(new Date(ms));
    }

    public static String getyyyyMdhmsstr(Context context, long ms, String format) {
        return getDateTimeStrForTimeInMillis(ms, format);
    }

    public static long string2Millis(String time, DateFormat format) {
        try {
            return format.parse(time).getTime();
        } catch (ParseException e) {
            TraceLog.e(time, e);
            return 0;
        }
    }

    public static String getHHmmDateFormat(long ms) {
        return getDateTimeStrForTimeInMillis(ms, "HH:mm");
    }

    public static String getMMddHHmmstr(long ms) {
        return getDateTimeStrForTimeInMillis(ms, "MM/dd HH:mm");
    }

    public static String getMMddHHmmstr(Context context, long ms) {
        return getMMddHHmmstr(ms);
    }

    public static String getMdstr(Context context, long ms) {
        return getDateTimeStrForTimeInMillis(ms, "M/d");
    }

    public static String getyyyyMstr(Context context, long ms) {
        return getDateTimeStrForTimeInMillis(ms, "yyyy/M");
    }

    public static String getyyyyMdstr(Context context, long ms) {
        return getDateTimeStrForTimeInMillis(ms, "yyyy/M/d");
    }

    public static String getyyyymmddByMs(long ms) {
        return getDateTimeStrForTimeInMillis(ms, "yyyy/MM/dd");
    }

    public static String getyyyyMdwstr(Context context, long ms) {
        return getyyyyMdstr(context, ms) + " " + getWeek(context, ms);
    }

    public static String getMMddEEEstr(Context context, long ms) {
        return getDateTimeStrForTimeInMillis(ms, "MM/dd") + " " + getWeek(context, ms);
    }

    public static String getMMddEEHHmmstr(Context context, long ms) {
        return getDateTimeStrForTimeInMillis(ms, "MM/dd") + " " + getWeek(context, ms) + " " + getHHmmDateFormat(ms);
    }

    /**
     * 改约时间的显示格式：yyyy/MM/dd (星期) HH:mm
     */
    public static String getBookChangeTimeStr(Context context, long ms) {
        return String.format("%1$s (%2$s) %3$s", getyyyymmddByMs(ms), getWeek(context, ms), getHHmmDateFormat(ms));
    }

    /**
     * @param dayOfWeek Calendar.DAY_OF_WEEK（1 为星期日）
     * @return 依 App 语系的星期简称
     */
    public static String getWeek(Context context, int dayOfWeek) {
        Locale locale = context == null ? Locale.getDefault() : context.getResources().getConfiguration().locale;
        return new DateFormatSymbols(locale).getShortWeekdays()[dayOfWeek];
    }

    private static String getWeek(Context context, long ms) {
        return getWeek(context, getCalendar(ms).get(Calendar.DAY_OF_WEEK));
    }

    /**
     * @return {日(dd), 星期(Calendar.DAY_OF_WEEK，1 为星期日)}
     */
    public static String[] getDDEEArray(long ms) {
        Calendar calendar = getCalendar(ms);
        return new String[]{getDateTimeStrForTimeInMillis(ms, "dd"), String.valueOf(calendar.get(Calendar.DAY_OF_WEEK))};
    }

    /**
     * @return {年(yyyy), 月(MM), 日(dd)}
     */
    public static String[] getYYYYMMDDArray(long ms) {
        return getDateTimeStrForTimeInMillis(ms, "yyyy-MM-dd").split("-");
    }

    public static String getTodayDateYYYYMMDD() {
        return getDateTimeStrForTimeInMillis(getNowTime(), "yyyyMMdd");
    }

    public static long getTimeInMillisForDate(String yyyyMMdd) {
        return string2Millis(yyyyMMdd, new SimpleDateFormat("yyyyMMdd", Locale.getDefault()));
    }

    /**
     * @return 该时间当天零点
     */
    public static Date getDateByMS(long ms) {
        Calendar calendar = getCalendar(ms);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    public static Date getTodayDate() {
        return getDateByMS(getNowTime());
    }

    /**
     * 快速订课从今天开始
     */
    public static Date getQuickBookingDate() {
        return getTodayDate();
    }

    /**
     * @param month 1 ~ 12
     * @return 该月一号零点
     */
    public static Date getDate(int year, int month) {
        Calendar calendar = getCalendar(getTodayDate().getTime());
        calendar.set(year, month - 1, 1);
        return calendar.getTime();
    }

    /**
     * @return 月份 1 ~ 12
     */
    public static int getMonthByMS(long ms) {
        return getCalendar(ms).get(Calendar.MONTH) + 1;
    }

    public static boolean isSameMonth(long ms, int month) {
        return getMonthByMS(ms) == month;
    }

    /**
     * @return 距当天零点的毫秒数
     */
    public static long getHHmmMillisecond(long ms) {
        return ms - getDateByMS(ms).getTime();
    }

    public static boolean isToday(long ms) {
        return getDateByMS(ms).getTime() == getTodayDate().getTime();
    }

    public static boolean isTomorrow(long ms) {
        return getGapCountMs(getNowTime(), ms) == 1;
    }

    public static boolean isTodayWithTime(long ms) {
        return isToday(ms);
    }

    public static boolean isTommorrowWithTime(long ms) {
        return isTomorrow(ms);
    }

    /**
     * @return 两个时间相隔的天数（依日期计，不看时分）
     */
    public static int getGapCountMs(long fromMs, long toMs) {
        Calendar from = getCalendar(getDateByMS(fromMs).getTime());
        int days = 0;
        long toDate = getDateByMS(toMs).getTime();
        int step = toDate >= from.getTimeInMillis() ? 1 : -1;
        while (from.getTimeInMillis() != toDate) {
            from.add(Calendar.DAY_OF_MONTH, step);
            days += step;
        }
        return days;
    }

    /**
     * 订课时间表的结束时间：从 startTime 当天起算第 12 天结束（即第 13 天零点）
     */
    public static long getTwelveDaysTime(long startTime) {
        Calendar calendar = getCalendar(getDateByMS(startTime).getTime());
        calendar.add(Calendar.DAY_OF_MONTH, TABLE_DAYS);
        return calendar.getTimeInMillis();
    }

    /**
     * 订课时间表第 12 天的同一时刻
     */
    public static long getTwelveDaysTimeMillis(long startTime) {
        Calendar calendar = getCalendar(startTime);
        calendar.add(Calendar.DAY_OF_MONTH, TABLE_DAYS - 1);
        return calendar.getTimeInMillis();
    }

    /**
     * 读取本地日历事件的截止时间：一年后
     */
    public static long getLimitYear() {
        Calendar calendar = getCalendar(getNowTime());
        calendar.add(Calendar.YEAR, 1);
        return calendar.getTimeInMillis();
    }

    /**
     * 日历上显示已订课程的截止时间
     */
    public static long getCalendarEndTime() {
        return getLimitYear();
    }

    private static Calendar getCalendar(long ms) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(ms);
        return calendar;
    }
}
