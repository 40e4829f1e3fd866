/*
 * Formats epoch milliseconds with shared SimpleDateFormat instances and turns a "yyyy-MM-dd
 * HH:mm:ss" timestamp into a coarse age label. daysBetween cuts both dates down to midnight by
 * formatting and reparsing them with DATE_FORMAT, then divides the millisecond gap by one day.
 * getDateLabel passes it the parsed timestamp and the current time, and maps the day count to one
 * of five label constants.
 */
package com.zalvafen.video.vr.utils;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class DateUtil {

	/**
	 * 86,400,000 fits in an int; it is the divisor that turns a millisecond gap into whole days.
	 */
	private static final int MILLIS_PER_DAY = 24 * 60 * 60 * 1000;
	
	private static final String	LABEL_DAY_0		= "今天";
	private static final String	LABEL_DAYS_7	= "一周内";
	private static final String	LABEL_DAYS_30	= "一周前";
	private static final String	LABEL_DAYS_90	= "一个月前";
	private static final String	LABEL_OVER_90	= "三个月前";
	
	public static final SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * 日期格式化
	 * 
	 * @param timeInMillis 时间（毫秒数）
	 * @param format 日期格式
	 */
	public static String formatTime(long timeInMillis, SimpleDateFormat format) {
		Date date = new Date(timeInMillis);
		return format.format(date);
	}
	
	/**
	 * 日期格式化，精确到秒
	 */
	public static String formatTime(long timeInMillis) {
		Date date = new Date(timeInMillis);
		return DATE_TIME_FORMAT.format(date);
	}

	/**
	 * 取当前系统毫秒
	 */
	public static long currentTimeMillis() {
		return System.currentTimeMillis();
	}
	
	/**
	 * 取当前系统时间字符串，精确到秒
	 */
	public static String formatNow() {
		long timeInMillis = currentTimeMillis();
		return formatTime(timeInMillis);
	}
	
	/**
	 * 按指定格式取当前系统时间字符串
	 */
	public static String formatNow(SimpleDateFormat simpleDateFormat) {
		long timeInMillis = currentTimeMillis();
		return formatTime(timeInMillis, simpleDateFormat);
	}
	
	/**
	 * 取date1于date2的日期差(精确至天)
	 */
	public static int daysBetween(Date date1, Date date2) throws ParseException {

		 // The round trip through "yyyy-MM-dd" drops the time of day, so 23:59 yesterday and 00:01
		 // today differ by exactly one day rather than two minutes.
		 date1 = DATE_FORMAT.parse(DATE_FORMAT.format(date1));
		 date2 = DATE_FORMAT.parse(DATE_FORMAT.format(date2));

		Calendar cal = Calendar.getInstance();
		cal.setTime(date1);

		long time1 = cal.getTimeInMillis();

		cal.setTime(date2);
		long time2 = cal.getTimeInMillis();

		// The result is positive when date2 is later; for example, 3 Jan minus 1 Jan gives
		// 172,800,000 / 86,400,000 = 2.
		long between_days = (time2 - time1) / MILLIS_PER_DAY;
		return Integer.parseInt(String.valueOf(between_days));
	}
	
	/**
	 * 取得时间与当前时间的label描述
	 */
	public static String getDateLabel(String time) {
		String timeLabel = null;
		try {
			int days = daysBetween(DATE_TIME_FORMAT.parse(time), new Date(System
					.currentTimeMillis()));
			// Future timestamps give a negative count and land here too. Counts 1-7, 8-30 and
			// 31-90 pick the next labels, and anything above 90 picks the last; for example, 10
			// days gives LABEL_DAYS_30.
			if (days <= 0) {
				timeLabel = LABEL_DAY_0;
			} else if (days <= 7) {
				timeLabel = LABEL_DAYS_7;
			} else if (days <= 30) {
				timeLabel = LABEL_DAYS_30;
			} else if (days <= 90) {
				timeLabel = LABEL_DAYS_90;
			} else {
				timeLabel = LABEL_OVER_90;
			}
		} catch (Exception ex) {
			// A string that doesn't match DATE_TIME_FORMAT ends up here, so timeLabel stays null
			// and null is returned.
			ex.printStackTrace();
		}
		return timeLabel;
	}
}
