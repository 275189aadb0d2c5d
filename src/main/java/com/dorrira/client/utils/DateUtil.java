package com.dorrira.client.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting beside TXDateUtil.
 */
public class DateUtil {

	/**
	 * 默认格式
	 */
	public static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

	public static String date2Str(Date date, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	public static String date2Str(Calendar calendar, String pattern) {
		return date2Str(calendar.getTime(), pattern);
	}

	/**
	 * Formats with DEFAULT_PATTERN.
	 */
	public static String date2Str(Date date) {
		return date2Str(date, DEFAULT_PATTERN);
	}

	/**
	 * 是否是昨天 (the calendar day before today, in the device's time zone)
	 */
	public static boolean isYesterDay(Date date) {
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		Calendar day = Calendar.getInstance();
		day.setTime(date);
		return day.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR)
				&& day.get(Calendar.DAY_OF_YEAR) == yesterday.get(Calendar.DAY_OF_YEAR);
	}

	/**
	 * 时间戳串, to the millisecond, used as a file name: e.g. "20240105093012345".
	 */
	public static String getSMillon2(Date date) {
		return date2Str(date, "yyyyMMddHHmmssSSS");
	}

}
