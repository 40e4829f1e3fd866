package com.zalvafen.mediaplayer.config;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen and player sizes in px, shared by the player fragment and its popups. statusBarHeight is
 * measured by VideoPlayerFragment.
 */
public class ScreenMetrics {

	/** The display as it is now. */
	public static int screenWidth;
	public static int screenHeight;
	/** The landscape (full-screen) size: the long side and the short side. */
	public static int width;
	public static int height;
	public static int fullScreenWidth;
	public static int fullScreenHeight;
	/** The portrait (embedded) player: the short side wide, 16:9. */
	public static int smallScreenWidth;
	public static int smallScreenHeight;
	public static int statusBarHeight;

	static {
		update(Resources.getSystem().getDisplayMetrics());
	}

	private static void update(DisplayMetrics metrics) {
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		width = Math.max(screenWidth, screenHeight);
		height = Math.min(screenWidth, screenHeight);
		fullScreenWidth = width;
		fullScreenHeight = height;
		smallScreenWidth = height;
		smallScreenHeight = height * 9 / 16;
	}
}
