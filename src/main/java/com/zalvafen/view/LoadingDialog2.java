/*
 * Builds a small waiting dialog entirely in code: a vertical, centred column of an optional title,
 * a spinner and a message. The private constructor does all the work, and the two static factories
 * are the only way to get one. A null or empty title is hidden rather than shown blank.
 */
package com.zalvafen.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small modal "please wait" dialog: a spinner, an optional title and a message.
 */
public class LoadingDialog2 extends Dialog {

	/**
	 * Set once in the constructor; nothing shown here changes the text afterwards.
	 */
	private final TextView titleView;
	private final TextView messageView;

	private LoadingDialog2(Context context, String title, String message, boolean cancelable) {
		super(context);
		// The title-less window feature has to be requested before setContentView below, or the
		// dialog would keep its own title bar above the layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		// 16 dp turned into pixels, so at density 2.0 each side gets 32 px.
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		layout.setPadding(pad, pad, pad, pad);
		titleView = new TextView(context);
		titleView.setText(title);
		titleView.setVisibility(TextUtils.isEmpty(title) ? TextView.GONE : TextView.VISIBLE);
		layout.addView(titleView);
		layout.addView(new ProgressBar(context));
		messageView = new TextView(context);
		messageView.setText(message);
		layout.addView(messageView);
		setContentView(layout);
		setCancelable(cancelable);
		// Touches outside never close the dialog, even when it is cancelable; only the back key
		// then cancels it.
		setCanceledOnTouchOutside(false);
	}

	public static LoadingDialog2 create(Context context, String title, String message, boolean cancelable) {
		return new LoadingDialog2(context, title, message, cancelable);
	}

	public static LoadingDialog2 createWithMessage(Context context, String message) {
		// The empty title hides the title view, and the dialog is cancelable.
		return new LoadingDialog2(context, "", message, true);
	}
}
