package com.zalvafen.video.vr.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * A call like showToast(ctx, id, 5) resolves to the duration overload, not the varargs one,
 * because fixed-arity matches are chosen first. The same holds for a String followed by one int.
 */
public class ToastUtils {

	/**
	 * show a toast with a constant sequence
	 */
	public static void showToast(Context context, int id) {
		CharSequence text = context.getResources().getText(id);
		showToast(context, text, Toast.LENGTH_SHORT);

	}

	/**
	 * show a toast with a constant sequence
	 * 
	 * @param duration
	 *            : how long you want it to show
	 */
	public static void showToast(Context context, int id, int duration) {
		CharSequence text = context.getResources().getText(id);
		showToast(context, text, duration);

	}

	/**
	 * show a toast with a sequence
	 */
	public static void showToast(Context context, CharSequence text) {
		showToast(context, text, Toast.LENGTH_SHORT);
	}

	/**
	 * show a toast with a sequence
	 */
	public static void showToast(Context context, CharSequence text,
			int duration) {
		// Must be called on a thread with a Looper, normally the main thread.
		Toast.makeText(context, text, duration).show();
	}

	/**
	 * show a toast with a constant string with format tokens
	 * 
	 * @param id
	 *            RES id
	 */
	public static void showToast(Context context, int id, Object... args) {
		// getString drops styling, unlike getText in the id-only overloads. String.format throws
		// if the args do not match the format tokens.
		String string = context.getResources().getString(id);
		showToast(context, String.format(string, args), Toast.LENGTH_SHORT);
	}
	public static void showToast(Context context, String format, Object... args) {
		
		showToast(context, String.format(format, args), Toast.LENGTH_SHORT);
	}

	/**
	 * show a toast with a constant string with format tokens
	 * 
	 * @param id
	 *            RES id
	 */
	public static void showToast(Context context, int id, int duration,
			Object... args) {
		String string = context.getResources().getString(id);
		showToast(context, String.format(string, args), duration);
	}

	/**
	 * show a toast with a format string with format tokens
	 */
	public static void showToast(Context context, String format, int duration,
			Object... args) {
		showToast(context, String.format(format, args), duration);
	}
}
