package com.zalvafen.video.vr.app;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;

/**
 * The app's start and end.
 */
public class AppLifecycle {

	private AppLifecycle() {
	}

	/** The app is leaving: the database is let go. */
	public static void onExit(Context context) {
		OpenHelperManager.releaseHelper();
	}
}
