package com.belvevo.tedtrackernomal.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DateTransformer {
	
    public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * The zone is captured once at class load, so later changes to the device zone are not picked
     * up.
     */
    private static TimeZone tz = TimeZone.getDefault();
    
    private static String localNmae = tz.getID();

    /**
     * 获得指定日期的时间
     */
	public static String getTime(Date d, SimpleDateFormat sdf) {
		return sdf.format(d);
	}

	/**
	 * 将UTC 转成 本地时间
	 * */
	public static String utf2Local(long startTime){

		SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);

		// TimeZone.getTimeZone returns GMT for an ID it does not recognise, so this offset is 0 in
		// that case.
		TimeZone UTCTime = TimeZone.getTimeZone("UTF+0");
		TimeZone LCOtime = TimeZone.getTimeZone(localNmae);

		// Raw offsets ignore daylight saving. With a local raw offset of +8h, the result is
		// startTime + 28,800,000.
		long total = startTime  -  UTCTime.getRawOffset() + LCOtime.getRawOffset();

		return getTime(new Date(total),sdf);

	}
	/**
	 * 将UTC 转成 直接返回时间
	 * */
	public static long utf2LocalTimes(long startTime){

        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);

        TimeZone UTCTime = TimeZone.getTimeZone("UTF+0");
        TimeZone LCOtime = TimeZone.getTimeZone(localNmae);

        long total = startTime  -  UTCTime.getRawOffset() + LCOtime.getRawOffset();

        return total;

	}
	/**
	 * 将 本地 -> UTC
	 * */
	public static String local2UTF(long startTime ){

		SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);

		TimeZone UTCTime = TimeZone.getTimeZone(localNmae);
		TimeZone LCOtime = TimeZone.getTimeZone("UTF+0");

		// This is the reverse of utf2Local: the local raw offset is subtracted, for example
		// 28,800,000 for +8h.
		long total = startTime  -  UTCTime.getRawOffset() + LCOtime.getRawOffset();
		return getTime(new Date(total),sdf);
	}
	/**
	 * 将 本地 -> UTC
	 * */
	public static long local2UTFL(long startTime ){

        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);

        TimeZone UTCTime = TimeZone.getTimeZone(localNmae);
        TimeZone LCOtime = TimeZone.getTimeZone("UTF+0");

        long total = startTime  -  UTCTime.getRawOffset() + LCOtime.getRawOffset();
        return total;

	}
}
