package com.zalvafen.video.vr.utils;

import android.text.TextUtils;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Time parsing and formatting. Times in the data are "yyyy-MM-dd HH:mm:ss"; durations are seconds.
 */
public class TimeUtils {

	public static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

	/** Epoch milliseconds of a "yyyy-MM-dd HH:mm:ss" time, 0 when empty or unparsable. */
	public static long parseTime(String time) {
		Date d = parse(time);
		return d == null ? 0 : d.getTime();
	}

	private static Date parse(String time) {
		if (TextUtils.isEmpty(time)) {
			return null;
		}
		try {
			return new SimpleDateFormat(PATTERN, Locale.CHINA).parse(time.trim());
		} catch (ParseException e) {
			return null;
		}
	}

	public static Date now() {
		return new Date();
	}

	/** True while the time is still ahead (an upcoming live); false when empty or unparsable. */
	public static boolean isFuture(String time) {
		Date d = parse(time);
		return d != null && d.after(now());
	}

	/** True once the time is past (a recorded live); false when empty or unparsable. */
	public static boolean isPast(String time) {
		Date d = parse(time);
		return d != null && d.before(now());
	}

	/** True when the given epoch milliseconds lie in the past. */
	public static boolean isExpired(long time) {
		return time < System.currentTimeMillis();
	}

	/** True when the time of day is already past the given "HH:mm:ss". */
	public static boolean checkTime(String hms) {
		Calendar c = Calendar.getInstance();
		int nowSec = c.get(Calendar.HOUR_OF_DAY) * 3600 + c.get(Calendar.MINUTE) * 60 + c.get(Calendar.SECOND);
		return nowSec > toSeconds(hms);
	}

	/** "HH:mm:ss" (or "mm:ss") to seconds; 0 when unparsable. */
	public static int toSeconds(String hms) {
		if (TextUtils.isEmpty(hms)) {
			return 0;
		}
		int total = 0;
		try {
			for (String part : hms.trim().split(":")) {
				total = total * 60 + Integer.parseInt(part.trim());
			}
		} catch (NumberFormatException e) {
			return 0;
		}
		return total;
	}

	public static String formatNow(String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(now());
	}

	public static String currentTimeString() {
		return formatNow(PATTERN);
	}

	public static String getCurrentTime() {
		return currentTimeString();
	}

	/** "9", "5" to "09:05". */
	public static String formatHourMinute(String hour, String minute) {
		return pad(hour) + ":" + pad(minute);
	}

	private static String pad(String s) {
		return s != null && s.length() == 1 ? "0" + s : s;
	}

	/** The four countdown digits "mmss" of a number of seconds. */
	public static String formatSeconds(int seconds) {
		seconds = Math.max(seconds, 0);
		return String.format(Locale.US, "%02d%02d", seconds / 60 % 100, seconds % 60);
	}

	/** The six countdown digits "HHmmss" of a number of seconds. */
	public static String formatCountdown(int seconds) {
		seconds = Math.max(seconds, 0);
		return String.format(Locale.US, "%02d%02d%02d", seconds / 3600 % 100, seconds / 60 % 60, seconds % 60);
	}

	/** "HH:mm:ss" of a number of seconds. */
	public static String formatTime(long seconds) {
		seconds = Math.max(seconds, 0);
		return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
	}

	/** "mm:ss", or "HH:mm:ss" from an hour on, of a number of seconds. */
	public static String formatDuration(long seconds) {
		seconds = Math.max(seconds, 0);
		if (seconds >= 3600) {
			return formatTime(seconds);
		}
		return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
	}

	/** The time span of a live: "HH:mm-HH:mm", with the day before it for an upcoming one. */
	public static CharSequence formatLiveTime(String start, String end, boolean upcoming) {
		Date s = parse(start);
		Date e = parse(end);
		if (s == null) {
			return "";
		}
		SimpleDateFormat hm = new SimpleDateFormat("HH:mm", Locale.CHINA);
		String span = hm.format(s) + (e == null ? "" : "-" + hm.format(e));
		return upcoming ? new SimpleDateFormat("MM-dd ", Locale.CHINA).format(s) + span : span;
	}

	/** "played / length" of a watch record, both in seconds. */
	public static String formatPlayedTime(long played, long length) {
		return formatDuration(played) + "/" + formatDuration(length);
	}

	public static String formatPlayedDuration(long played) {
		return formatDuration(played);
	}

	/** The last-watched time without its seconds: "yyyy-MM-dd HH:mm". */
	public static String formatLastWatched(String time, long played) {
		Date d = parse(time);
		return d == null ? String.valueOf(time) : new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(d);
	}

	/** played / total as a whole percentage, "0%" when the total is unknown. */
	public static String formatPercent(Double played, Double total) {
		if (played == null || total == null || total <= 0) {
			return "0%";
		}
		return new DecimalFormat("0").format(Math.min(played / total, 1d) * 100) + "%";
	}
}
