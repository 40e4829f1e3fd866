package com.zalvafen.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A popup shown below an anchor view; subclasses build its content in onCreateContent.
 */
public abstract class AnchoredPopup {

	protected final View anchor;
	private final PopupWindow window;

	public AnchoredPopup(View anchor) {
		this.anchor = anchor;
		window = new PopupWindow(anchor.getContext());
		window.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setFocusable(true);
		window.setOutsideTouchable(true);
	}

	protected abstract void onCreateContent();

	public void setContent(View content) {
		window.setContentView(content);
	}

	/** Builds the content on first show and shows it below the anchor, moved by x and y. */
	public void show(int x, int y) {
		if (window.getContentView() == null) {
			onCreateContent();
		}
		window.showAsDropDown(anchor, x, y);
	}

	public void dismiss() {
		window.dismiss();
	}
}
