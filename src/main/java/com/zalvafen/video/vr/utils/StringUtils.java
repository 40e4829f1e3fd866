package com.zalvafen.video.vr.utils;

import java.util.List;

/**
 * String helpers shared by the screens.
 */
public class StringUtils {

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/** String.format that gives the pattern back as it is when the arguments don't fit it. */
	public static String format(String fmt, Object... args) {
		if (fmt == null) {
			return "";
		}
		try {
			return String.format(fmt, args);
		} catch (RuntimeException e) {
			return fmt;
		}
	}

	public static String formatMessage(String fmt, Object... args) {
		return format(fmt, args);
	}

	/** Joins the items with ",", as the id lists of the requests want them. */
	public static String join(List<String> items) {
		return items == null ? "" : join(items.toArray(new String[items.size()]));
	}

	public static String join(String[] items) {
		StringBuilder sb = new StringBuilder();
		if (items != null) {
			for (int i = 0; i < items.length; i++) {
				if (i > 0) {
					sb.append(',');
				}
				sb.append(items[i]);
			}
		}
		return sb.toString();
	}

	/** "2016-05-19 12:00:00" to "20160519120000": the digits of a time, as a program id part. */
	public static String toPidTime(String time) {
		return time == null ? "" : time.replaceAll("[^0-9]", "");
	}
}
