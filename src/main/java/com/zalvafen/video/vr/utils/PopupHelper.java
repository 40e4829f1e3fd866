/*
 * Keeps one SettingPopup per activity. getInstance hands out a new thin PopupHelper on each call,
 * but calls for the same activity share one popup while it is still reachable.
 */
package com.zalvafen.video.vr.utils;

import android.app.Activity;

import com.zalvafen.mediaplayer.popup.SettingPopup;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The player's settings popup, one per activity.
 */
public class PopupHelper {

	/**
	 * Both the keys and the values are weak, so this map alone keeps neither an activity nor its
	 * popup alive.
	 */
	private static final Map<Activity, WeakReference<SettingPopup>> popups = new WeakHashMap<Activity, WeakReference<SettingPopup>>();

	private final SettingPopup popup;

	private PopupHelper(SettingPopup popup) {
		this.popup = popup;
	}

	public static synchronized PopupHelper getInstance(Activity activity) {
		WeakReference<SettingPopup> ref = popups.get(activity);
		SettingPopup popup = ref != null ? ref.get() : null;
		if (popup == null) {
			popup = new SettingPopup(activity);
			popups.put(activity, new WeakReference<SettingPopup>(popup));
		}
		return new PopupHelper(popup);
	}

	public void show() {
		popup.show();
	}

	public boolean isShowing() {
		return popup.isShowing();
	}
}
