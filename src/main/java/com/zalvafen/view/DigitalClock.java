/*
 * Keeps the text showing the current time using a main-looper handler. Attaching runs the ticker
 * at once, and each run sets the text and reposts itself for the next whole minute. Detaching
 * removes the pending run.
 */
package com.zalvafen.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** A text clock (HH:mm) that updates itself while it is attached to a window. */
public class DigitalClock extends TextView {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
	private final Runnable ticker = new Runnable() {
		@Override
		public void run() {
			setText(format.format(new Date()));
			long now = System.currentTimeMillis();
			// Waits until the next minute boundary: at 12:00:45.300, now % 60000 is 45300, so the
			// next run is 14700 ms later, at 12:01:00.
			handler.postDelayed(this, 60000 - now % 60000);
		}
	};

	public DigitalClock(Context context) {
		super(context);
	}

	public DigitalClock(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		ticker.run();
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(ticker);
		super.onDetachedFromWindow();
	}
}
