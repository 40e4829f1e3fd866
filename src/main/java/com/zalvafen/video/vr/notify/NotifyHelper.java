package com.zalvafen.video.vr.notify;

import android.content.Intent;

import com.zalvafen.video.vr.utils.AppContextHolder;

/**
 * Follows the notices the app posts: each one tells the user centre to recount its messages.
 */
public class NotifyHelper {

	/** The action the user centre listens to for a new message count. */
	public static final String ACTION_REFRESH_USER_CENTER = "com.zalvafen.video.vr.user.refresh.user.center";

	private NotifyHelper() {
	}

	/** A notice was posted. */
	public static void onNotified() {
		AppContextHolder.getInstance().getContext().sendBroadcast(new Intent(ACTION_REFRESH_USER_CENTER)
				.setPackage(AppContextHolder.getInstance().getContext().getPackageName()));
	}
}
