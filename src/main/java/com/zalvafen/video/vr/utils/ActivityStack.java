/*
 * Tracks open activities in creation order, so the last entry is the most recently created live
 * one; getTopActivity reads that end, and exitApp finishes them all and can end the process.
 */
package com.zalvafen.video.vr.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's open activities, oldest first, kept by the lifecycle callbacks that BaseApplication
 * registers.
 */
public class ActivityStack implements Application.ActivityLifecycleCallbacks {

	private static final ActivityStack instance = new ActivityStack();

	private final List<Activity> activities = new ArrayList<Activity>();

	public static ActivityStack getInstance() {
		return instance;
	}

	public Activity getTopActivity() {
		// Null when nothing is open; otherwise the activity created last, which need not be the
		// one on screen.
		return activities.isEmpty() ? null : activities.get(activities.size() - 1);
	}

	/** Finishes every open activity; with killProcess the process ends too. */
	public void exitApp(boolean killProcess) {
		// Loops over a copy, so changes to the list during the loop cannot break the iteration.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
		// Cleared at once instead of waiting for each onActivityDestroyed, so getTopActivity
		// returns null right after.
		activities.clear();
		if (killProcess) {
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		// Removing first keeps one entry per activity and moves a re-created one to the end.
		activities.remove(activity);
		activities.add(activity);
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		activities.remove(activity);
	}

	@Override
	public void onActivityStarted(Activity activity) {
	}

	@Override
	public void onActivityResumed(Activity activity) {
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivityStopped(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}
}
