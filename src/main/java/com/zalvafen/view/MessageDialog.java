/*
 * Shows short messages as toasts, and a reusable dialog with a title, a text, left and right
 * buttons and a × close button. The dialog's views are made once by build(), on the first dialog
 * call, and kept in fields; every showDialog overload ends in the six-argument one, which rewrites
 * the title, text, buttons and listener before showing. A single click handler serves all the
 * buttons. It dismisses first, then routes the click by which button was tapped, reading the
 * listener field at click time, so the latest showDialog's listener answers.
 */
package com.zalvafen.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvafen.video.ikanvr.R;

/**
 * The app's message helper: short messages as toasts, and a dialog with a title, a text, up to
 * three buttons (left, neutral, right) and a close button, each calling its listener method and
 * closing the dialog.
 */
public class MessageDialog {

	/** The callbacks of the dialog's buttons. */
	public interface ButtonClickListener {
		/**
		 * Called after the dialog is dismissed, when the right button is tapped.
		 */
		void btnRightClickListener(View v);

		void btnNeutralClickListener(View v);

		void btnLeftClickListener(View v);

		/**
		 * Called after dismissal for the × button beside the title.
		 */
		void btnCloseClickListener(View v);
	}

	private final Context context;
	/**
	 * Null until the first build(); isShowing and dismiss rely on that to act as no-ops before
	 * then.
	 */
	private Dialog dialog;
	private TextView titleView;
	private TextView messageView;
	private Button leftButton;
	private Button neutralButton;
	private Button rightButton;
	/**
	 * Replaced on each showDialog; null means buttons only close the dialog.
	 */
	private ButtonClickListener listener;

	public MessageDialog(Context context) {
		this.context = context;
	}

	// messages

	public void show(String text, int duration) {
		// Any duration other than LENGTH_LONG, for example 3000, becomes LENGTH_SHORT.
		Toast.makeText(context, text, duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}

	public void showToast(String text, int duration) {
		show(text, duration);
	}

	public void showMessage(String text, int duration) {
		show(text, duration);
	}

	// dialogs

	/** A dialog whose one button is the left one. */
	public void show(String title, String text, String button, ButtonClickListener listener, boolean cancelable) {
		// The right button gets null text and so is hidden.
		showDialog(title, text, button, null, listener, cancelable);
	}

	public void showDialog(String title, String text, String button, ButtonClickListener listener) {
		showDialog(title, text, button, null, listener, true);
	}

	public void showDialog(String title, String text, String button, ButtonClickListener listener, boolean cancelable) {
		showDialog(title, text, button, null, listener, cancelable);
	}

	/** A dialog with a left and a right button. */
	public void showDialog(String title, String text, String leftButtonText, String rightButtonText,
			ButtonClickListener listener, boolean cancelable) {
		// Builds the views on the first call only, so the fields used below are non-null.
		build();
		this.listener = listener;
		titleView.setText(title);
		// A null or empty title hides the title row's text, as in showConfirmDialog.
		titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
		messageView.setText(text);
		setButton(leftButton, leftButtonText);
		setButton(rightButton, rightButtonText);
		dialog.setCancelable(cancelable);
		dialog.show();
	}

	/** Asks to confirm: the right button confirms, the left one cancels. */
	public void showConfirmDialog(ButtonClickListener listener) {
		showDialog(null, context.getString(R.string.message_dialog_confirm), context.getString(R.string.cancel),
				context.getString(R.string.ok), listener, true);
	}

	/**
	 * Shows whatever the last showDialog set. Before any such call, all three buttons are hidden
	 * and the title and text are empty.
	 */
	public void show() {
		build();
		dialog.show();
	}

	public boolean isShowing() {
		return dialog != null && dialog.isShowing();
	}

	public void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	private void setButton(Button button, String text) {
		button.setText(text);
		// Null or empty text hides the button, and its share of the row goes to the other visible
		// buttons.
		button.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
	}

	private void build() {
		// The early return keeps one dialog and one set of views, so later calls reuse and rewrite
		// them.
		if (dialog != null) {
			return;
		}
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(pad, pad, pad, pad);
		LinearLayout top = new LinearLayout(context);
		titleView = new TextView(context);
		// Width 0 with weight 1 lets the title take all the space the × button doesn't use.
		top.addView(titleView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		Button closeButton = new Button(context);
		closeButton.setText("×");
		closeButton.setContentDescription(context.getString(R.string.cancel));
		top.addView(closeButton);
		layout.addView(top);
		messageView = new TextView(context);
		messageView.setGravity(Gravity.CENTER);
		messageView.setPadding(0, pad, 0, pad);
		layout.addView(messageView);
		LinearLayout buttons = new LinearLayout(context);
		leftButton = new Button(context);
		neutralButton = new Button(context);
		rightButton = new Button(context);
		// All three buttons start hidden; setButton shows only those given text.
		neutralButton.setVisibility(View.GONE);
		leftButton.setVisibility(View.GONE);
		rightButton.setVisibility(View.GONE);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		buttons.addView(leftButton, lp);
		// Each button gets its own copy of the params, so no params object is shared between
		// children; weight 1 on each splits the row equally among the visible ones.
		buttons.addView(neutralButton, new LinearLayout.LayoutParams(lp));
		buttons.addView(rightButton, new LinearLayout.LayoutParams(lp));
		layout.addView(buttons);
		dialog.setContentView(layout);
		View.OnClickListener click = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog closes before any callback, and it closes even when no listener is
				// set.
				dialog.dismiss();
				if (listener == null) {
					return;
				}
				if (v == leftButton) {
					listener.btnLeftClickListener(v);
				} else if (v == rightButton) {
					listener.btnRightClickListener(v);
				} else if (v == neutralButton) {
					listener.btnNeutralClickListener(v);
				} else {
					// The × button is the only other view given this handler.
					listener.btnCloseClickListener(v);
				}
			}
		};
		leftButton.setOnClickListener(click);
		neutralButton.setOnClickListener(click);
		rightButton.setOnClickListener(click);
		closeButton.setOnClickListener(click);
	}
}
