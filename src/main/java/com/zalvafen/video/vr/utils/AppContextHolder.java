package com.zalvafen.video.vr.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Holds the application context and the screen size, set up at start.
 */
public class AppContextHolder {

	private static AppContextHolder instance;

	private Context context;
	private int screenWidth;
	private int screenHeight;

	public static synchronized AppContextHolder getInstance() {
		if (instance == null) {
			instance = new AppContextHolder();
		}
		return instance;
	}

	public void init(Context context) {
		this.context = context.getApplicationContext();
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
	}

	public Context getContext() {
		return context;
	}

	public Context getAppContext() {
		return context;
	}

	public int getScreenWidth() {
		return screenWidth;
	}

	public int getScreenHeight() {
		return screenHeight;
	}
}
