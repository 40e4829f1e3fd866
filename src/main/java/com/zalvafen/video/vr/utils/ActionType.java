package com.zalvafen.video.vr.utils;

/**
 * Play-time state shared by the player and VideoBaseActivity's watch-time reminder.
 */
public class ActionType {

	/** The accumulated watch time in seconds, which the player reports with onTimeChanged. */
	public static int TIME_CHANGED = 0;

	/** Set when the user chose to keep watching past the watch-time limit. */
	public static boolean ignoreWatchLimit = false;

	/** Set once the watch-time limit closed the player. */
	public static boolean watchLimitReached = false;
}
