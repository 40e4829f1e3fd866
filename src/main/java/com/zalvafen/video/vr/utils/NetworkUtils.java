/*
 * Turns the active network into one of three codes. NETWORK_NONE is returned for no context, no
 * connectivity service, no active network or one not connected, NETWORK_WIFI for Wi-Fi, and
 * NETWORK_MOBILE for any other connected type. getNetworkName maps each code to text.
 */
package com.zalvafen.video.vr.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The network state: -1 offline, 0 Wi-Fi, 1 mobile data (or another connected network).
 */
public class NetworkUtils {

	public static final int NETWORK_NONE = -1;
	public static final int NETWORK_WIFI = 0;
	public static final int NETWORK_MOBILE = 1;

	public static int getNetworkType() {
		return getNetworkType(AppContextHolder.getInstance().getContext());
	}

	public static int getNetworkType(Context context) {
		if (context == null) {
			return NETWORK_NONE;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return NETWORK_NONE;
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? NETWORK_WIFI : NETWORK_MOBILE;
	}

	/**
	 * Another name for getNetworkType().
	 */
	public static int getNetworkState() {
		return getNetworkType();
	}

	public static String getNetworkName(Context context) {
		switch (getNetworkType(context)) {
		case NETWORK_WIFI:
			return "wifi";
		case NETWORK_MOBILE:
			return "mobile";
		default:
			return "none";
		}
	}
}
