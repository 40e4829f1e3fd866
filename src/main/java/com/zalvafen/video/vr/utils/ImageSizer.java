/*
 * Sets a view's layout width and derives its height from a design width and height; the other
 * three methods call resizeView unchanged.
 */
package com.zalvafen.video.vr.utils;

import android.view.View;
import android.view.ViewGroup;

/**
 * Sizes a view to a target width, keeping the width:height ratio of its design size.
 */
public class ImageSizer {

	public static void resizeView(View view, int width, int height, int targetWidth) {
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		if (lp == null) {
			// A view that has no layout params yet gets new ones.
			lp = new ViewGroup.LayoutParams(targetWidth, 0);
		}
		lp.width = targetWidth;
		// Integer math: design 750x300 at target 375 gives 375*300/750 = 150; a zero design width
		// yields height 0.
		lp.height = width == 0 ? 0 : targetWidth * height / width;
		view.setLayoutParams(lp);
	}

	public static void applySize(View view, int width, int height, int targetWidth) {
		resizeView(view, width, height, targetWidth);
	}

	public static void resizeFixed(View view, int width, int height, int targetWidth) {
		resizeView(view, width, height, targetWidth);
	}

	public static void resizeScaled(View view, int width, int height, int targetWidth) {
		resizeView(view, width, height, targetWidth);
	}
}
