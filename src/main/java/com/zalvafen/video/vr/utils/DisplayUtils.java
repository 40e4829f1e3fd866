/*
 * Converts dp to whole pixels by the screen density.
 */
package com.zalvafen.video.vr.utils;

import android.content.Context;

/**
 * dp to pixel conversions; the callers name the one conversion several ways.
 */
public class DisplayUtils {

	public static int dpToPx(Context context, float dp) {
		// Adding 0.5 before the cast rounds to nearest: 3dp at density 1.5 is 4.5, plus 0.5 is
		// 5.0, giving 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int dpToPx(int dp) {
		// Uses the context set by AppContextHolder.init.
		return dpToPx(AppContextHolder.getInstance().getContext(), dp);
	}

	public static int dip2px(Context context, int dp) {
		return dpToPx(context, dp);
	}

	public static int dp2px(Context context, float dp) {
		return dpToPx(context, dp);
	}

	public static int dipToPx(Context context, int dp) {
		return dpToPx(context, dp);
	}
}
