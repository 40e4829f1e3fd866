package com.zalvafen.video.vr.utils;

import android.app.Activity;

import com.zalvafen.mediaplayer.popup.SettingPopup;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * The player's settings popup, one per activity.
 */
public class PopupHelper {

	private static final Map<Activity, PopupHelper> helpers = new WeakHashMap<Activity, PopupHelper>();

	private final SettingPopup popup;

	private PopupHelper(Activity activity) {
		popup = new SettingPopup(activity);
	}

	public static synchronized PopupHelper getInstance(Activity activity) {
		PopupHelper helper = helpers.get(activity);
		if (helper == null) {
			helper = new PopupHelper(activity);
			helpers.put(activity, helper);
		}
		return helper;
	}

	public void show() {
		popup.show();
	}

	public boolean isShowing() {
		return popup.isShowing();
	}
}
