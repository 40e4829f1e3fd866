/*
 * Sends log calls of several name styles to android.util.Log at the matching level; the long names
 * only forward to the short ones or call Log directly. Every message goes through String.valueOf,
 * so a null message is logged as "null".
 */
package com.zalvafen.video.vr.utils;

import android.util.Log;

/**
 * Static logging facade over android.util.Log.
 */
public class Logger {

	private static boolean debug = true;

	public static boolean isDebug() {
		return debug;
	}

	public static void v(String tag, String msg) {
		Log.v(tag, String.valueOf(msg));
	}

	public static void verbose(String tag, String msg) {
		v(tag, msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void d(String tag, Throwable t, String msg) {
		Log.d(tag, String.valueOf(msg), t);
	}

	public static void debug(String tag, String msg) {
		d(tag, msg);
	}

	public static void debug(String tag, Throwable t, String msg) {
		d(tag, t, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void info(String tag, String msg) {
		i(tag, msg);
	}

	public static void warn(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	/**
	 * The throwable comes last here, but it comes before the message in the d, debug and error
	 * overloads that take one.
	 */
	public static void e(String tag, String msg, Throwable t) {
		Log.e(tag, String.valueOf(msg), t);
	}

	public static void error(String tag, String msg) {
		e(tag, msg);
	}

	public static void error(String tag, Throwable t, String msg) {
		Log.e(tag, String.valueOf(msg), t);
	}

	/**
	 * Unlike StringUtils.format, this has no fallback, so a pattern that doesn't fit its arguments
	 * makes String.format throw.
	 */
	public static void error(String tag, String format, Object... args) {
		e(tag, String.format(format, args));
	}

	public static void logThrowable(String tag, Throwable t, String msg) {
		error(tag, t, msg);
	}
}
