package com.belvevo.tedtrackernomal.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具类。Dates are "yyyy-MM-dd" in the phone's time zone; weeks start on Monday.
 */
public class DateUtils {
    private static final String DAY_FORMAT = "yyyy-MM-dd";

    /**
     * 今天, e.g. "2024-03-07".
     */
    public static String getDateString() {
        return new SimpleDateFormat(DAY_FORMAT).format(new Date());
    }

    /**
     * 现在, to the minute, e.g. "2024-03-07 14:05".
     */
    public static String getNow() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    /**
     * 昨天
     */
    public static String getYestarDay() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        return new SimpleDateFormat(DAY_FORMAT).format(calendar.getTime());
    }

    /**
     * 本周一. On a Sunday this is the Monday six days before.
     */
    public static String getThisWeekModay() {
        return new SimpleDateFormat(DAY_FORMAT).format(thisMonday().getTime());
    }

    /**
     * 上周一
     */
    public static String getLastWeekMonday() {
        Calendar calendar = thisMonday();
        calendar.add(Calendar.DAY_OF_MONTH, -7);
        return new SimpleDateFormat(DAY_FORMAT).format(calendar.getTime());
    }

    /**
     * 上周日: six days after last week's Monday.
     */
    public static String getLastWeekSunday() throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat(DAY_FORMAT);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(format.parse(getLastWeekMonday()));
        calendar.add(Calendar.DAY_OF_MONTH, 6);
        return format.format(calendar.getTime());
    }

    /**
     * Milliseconds to text in the given pattern, in the phone's time zone.
     */
    public static String longToString(long currentTime, String formatType) throws ParseException {
        return new SimpleDateFormat(formatType).format(new Date(currentTime));
    }

    /**
     * Text in the given pattern to milliseconds, read in the phone's time zone.
     */
    public static long stringToLong(String strTime, String formatType) throws ParseException {
        Date date = new SimpleDateFormat(formatType).parse(strTime);
        return date.getTime();
    }

    private static Calendar thisMonday() {
        Calendar calendar = Calendar.getInstance();
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        // Calendar counts Sunday as 1 and Monday as 2
        int back = dayOfWeek == Calendar.SUNDAY ? 6 : dayOfWeek - Calendar.MONDAY;
        calendar.add(Calendar.DAY_OF_MONTH, -back);
        return calendar;
    }
}
