package com.zalvafen.video.stats;

import com.zalvafen.video.vr.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * The statistics log: event lines "code|text" kept until they are reported.
 */
public class StatsLogger {

	private static final String TAG = "StatsLogger";

	private static final List<String> lines = new ArrayList<String>();

	public static synchronized void d(int code, String text) {
		String line = code + "|" + (text == null ? "" : text);
		lines.add(line);
		Logger.d(TAG, line);
	}

	public static void logLoadingStart(int code, String text) {
		d(code, "start|" + text);
	}

	public static void logLoadingEnd(int code, String text) {
		d(code, "end|" + text);
	}

	public static void logError(int code, String text) {
		d(code, text);
	}

	/** Hands the kept lines to the log for the user and starts a new batch. */
	public static synchronized void report(String userId) {
		Logger.i(TAG, "report for " + userId + ": " + lines);
		lines.clear();
	}
}
