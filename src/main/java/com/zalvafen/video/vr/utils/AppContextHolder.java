package com.zalvafen.video.vr.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Holds the application context and the screen size, set up at start, and shows the loading,
 * empty and error views inside a screen's root view (each a child found by its tag).
 */
public class AppContextHolder {

	private static AppContextHolder instance;

	private Context context;
	private int screenWidth;
	private int screenHeight;

	public static synchronized AppContextHolder getInstance() {
		if (instance == null) {
			instance = new AppContextHolder();
		}
		return instance;
	}

	public void init(Context context) {
		this.context = context.getApplicationContext();
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
	}

	public Context getContext() {
		return context;
	}

	public Context getAppContext() {
		return context;
	}

	public int getScreenWidth() {
		return screenWidth;
	}

	public int getScreenHeight() {
		return screenHeight;
	}

	private static final String TAG_LOADING = "status_loading";
	private static final String TAG_EMPTY = "status_empty";
	private static final String TAG_ERROR = "status_error";

	/** A new, unattached view showing the text, for a list's empty view. */
	public View createEmptyView(String text) {
		TextView view = new TextView(context);
		view.setText(text);
		view.setGravity(Gravity.CENTER);
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return view;
	}

	/** Shows the status view of the tag in the root (adding it once); null without a root. */
	private View showStatus(View root, String tag, String text) {
		if (!(root instanceof ViewGroup)) {
			return null;
		}
		ViewGroup group = (ViewGroup) root;
		View view = findStatus(root, tag);
		if (view == null) {
			view = TAG_LOADING.equals(tag) ? new ProgressBar(root.getContext()) : new TextView(root.getContext());
			view.setTag(tag);
			group.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		if (view instanceof TextView) {
			((TextView) view).setText(text);
			((TextView) view).setGravity(Gravity.CENTER);
		}
		view.setVisibility(View.VISIBLE);
		return view;
	}

	/** The root's own status view of the tag (not one of a nested screen or item view). */
	private static View findStatus(View root, String tag) {
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				if (tag.equals(group.getChildAt(i).getTag())) {
					return group.getChildAt(i);
				}
			}
		}
		return null;
	}

	private void hideStatus(View root, String tag) {
		View view = findStatus(root, tag);
		if (view != null) {
			view.setVisibility(View.GONE);
		}
	}

	public View showEmptyView(View root, String text) {
		return showStatus(root, TAG_EMPTY, text);
	}

	/** Shows the error text; the caller sets the retry click on the returned view. */
	public View showErrorView(View root, String text) {
		return showStatus(root, TAG_ERROR, text);
	}

	public void showLoadingView(View root) {
		showStatus(root, TAG_LOADING, null);
	}

	public void hideStatusViews(View root) {
		hideStatus(root, TAG_LOADING);
		hideStatus(root, TAG_EMPTY);
		hideStatus(root, TAG_ERROR);
	}

	/** Hides the error view of the root before a retry. */
	public void hideErrorView(View root) {
		hideStatus(root, TAG_ERROR);
	}

	public void hideLoadingView(View root) {
		hideStatus(root, TAG_LOADING);
	}

	public void hideEmptyView(View root) {
		hideStatus(root, TAG_EMPTY);
	}

	/** Lets go of the pictures kept in memory when the app exits. */
	public void release() {
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().clearMemoryCache();
		}
	}
}
