/*
 * Forwards UPnP messages to the Android log at debug, info or error level; a null message is
 * logged as "null".
 */
package com.zalvafen.upnp.exception;

import android.util.Log;

/** The UPnP classes' log, over android.util.Log. */
public class UpnpLog {

	public static void debug(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void info(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void error(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
