/*
 * Moves epoch-millisecond values between UTC and the default time zone by adding or subtracting
 * raw offsets, and formats the results with DATE_FORMAT. Raw offsets leave out daylight saving,
 * and the zone ID is read only once, when the class loads.
 */
package com.belvevo.tedtrackernomal.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DateTransformer {
	
    public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private static TimeZone tz = TimeZone.getDefault();
    
    private static String localName = tz.getID();

    /**
     * 获得指定日期的时间
     */
	public static String getTime(Date d, SimpleDateFormat sdf) {
		return sdf.format(d);
	}

	/**
	 * 将UTC 转成 本地时间
	 * */
	public static String utc2Local(long startTime){

		SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);

		TimeZone fromZone = TimeZone.getTimeZone("UTC");
		TimeZone toZone = TimeZone.getTimeZone(localName);

		// The raw offset of UTC is 0, so this adds the local offset; for +8h, 0 becomes
		// 28,800,000.
		long total = startTime  -  fromZone.getRawOffset() + toZone.getRawOffset();

		return getTime(new Date(total),sdf);

	}
	/**
	 * 将UTC 转成 直接返回时间
	 * */
	public static long utc2LocalTimes(long startTime){

        TimeZone fromZone = TimeZone.getTimeZone("UTC");
        TimeZone toZone = TimeZone.getTimeZone(localName);

        // Same arithmetic as utc2Local, but returned as a number instead of a formatted string.
        return startTime  -  fromZone.getRawOffset() + toZone.getRawOffset();

	}
	/**
	 * 将 本地 -> UTC
	 * */
	public static String local2UTC(long startTime ){

		SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);

		TimeZone fromZone = TimeZone.getTimeZone(localName);
		TimeZone toZone = TimeZone.getTimeZone("UTC");

		// This is the reverse of utc2Local: the local raw offset is subtracted, for example
		// 28,800,000 for +8h.
		long total = startTime  -  fromZone.getRawOffset() + toZone.getRawOffset();
		return getTime(new Date(total),sdf);
	}
	/**
	 * 将 本地 -> UTC
	 * */
	public static long local2UTCL(long startTime ){

        TimeZone fromZone = TimeZone.getTimeZone(localName);
        TimeZone toZone = TimeZone.getTimeZone("UTC");

        // Same arithmetic as local2UTC, returned without formatting.
        return startTime  -  fromZone.getRawOffset() + toZone.getRawOffset();

	}
}
