/*
 * Turns any drawable into a bitmap, handing back a BitmapDrawable's own bitmap and otherwise
 * rendering into a new ARGB_8888 bitmap.
 */
package com.zalvafen.video.vr.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Bitmap helpers.
 */
public class BitmapUtils {

	/** The drawable drawn into a bitmap of its intrinsic size (1x1 at least). */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		// Returns the drawable's own bitmap, so changes to it show in the drawable too.
		if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Drawables without a size, such as a ColorDrawable, report -1; the max turns that into 1
		// for createBitmap.
		int w = Math.max(drawable.getIntrinsicWidth(), 1);
		int h = Math.max(drawable.getIntrinsicHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}
}
