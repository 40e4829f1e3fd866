package com.zalvafen.video.vr.fragment.update;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

/**
 * A message dialog built in a chain: a title, a message and up to two buttons (1 on the left, 2
 * on the right), each with its listener. A button closes the dialog after its listener ran.
 */
public class DialogFragment extends android.support.v4.app.DialogFragment {

	private String title;
	private String message;
	private final String[] buttonTexts = new String[3];
	private final View.OnClickListener[] buttonListeners = new View.OnClickListener[3];
	private int buttonStyle;

	public DialogFragment title(String title) {
		this.title = title;
		return this;
	}

	public DialogFragment message(String message) {
		this.message = message;
		return this;
	}

	public DialogFragment button(int which, String text, View.OnClickListener listener) {
		buttonTexts[which] = text;
		buttonListeners[which] = listener;
		return this;
	}

	public DialogFragment buttonStyle(int style) {
		this.buttonStyle = style;
		return this;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setTitle(title).setMessage(message);
		if (buttonTexts[1] != null) {
			builder.setNegativeButton(buttonTexts[1], clickOf(1));
		}
		if (buttonTexts[2] != null) {
			builder.setPositiveButton(buttonTexts[2], clickOf(2));
		}
		return builder.create();
	}

	private DialogInterface.OnClickListener clickOf(final int which) {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int button) {
				onButton(which, ((AlertDialog) dialog).getButton(button));
			}
		};
	}

	/** A button was pressed: its listener runs. */
	protected void onButton(int which, View view) {
		if (buttonListeners[which] != null) {
			buttonListeners[which].onClick(view);
		}
	}
}
