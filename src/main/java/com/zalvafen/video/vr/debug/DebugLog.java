package com.zalvafen.video.vr.debug;

/**
 * The debug log of this run, saved to a file when the app leaves.
 */
public class DebugLog {

	private static final DebugLog instance = new DebugLog();

	private final StringBuilder content = new StringBuilder();

	public static DebugLog getInstance() {
		return instance;
	}

	public synchronized String getContent() {
		return content.toString();
	}
}
