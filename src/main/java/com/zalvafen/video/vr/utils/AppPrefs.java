/*
 * Wraps a single private preferences file behind typed getters and setters, each with its own key
 * and default. Every read and write goes through prefs, which falls back to the application
 * context held by AppContextHolder when given null, so the no-context methods need
 * AppContextHolder.init to have run first. Writes use apply, so they return before the value
 * reaches disk.
 */
package com.zalvafen.video.vr.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalvafen.video.vr.config.AppConfig;

/**
 * The app's settings and the stored user, in one SharedPreferences file.
 */
public class AppPrefs {

	public static final String PREFS_NAME = "app_prefs";

	/**
	 * Null falls back to AppContextHolder's application context.
	 */
	private static SharedPreferences prefs(Context context) {
		if (context == null) {
			context = AppContextHolder.getInstance().getContext();
		}
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	private static SharedPreferences prefs() {
		return prefs(null);
	}

	private static String getString(Context context, String key, String def) {
		return prefs(context).getString(key, def);
	}

	private static void putString(Context context, String key, String value) {
		// apply updates the in-memory map at once and writes to disk later, so a read right after
		// sees the new value.
		prefs(context).edit().putString(key, value).apply();
	}

	private static boolean getBoolean(Context context, String key, boolean def) {
		return prefs(context).getBoolean(key, def);
	}

	private static void putBoolean(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).apply();
	}

	// download

	public static String getDownloadDir(Context context) {
		// Falls back to AppConfig.downloadDir until a folder is stored.
		return getString(context, "download_dir", AppConfig.downloadDir);
	}

	public static void setDownloadDir(Context context, String dir) {
		putString(context, "download_dir", dir);
	}

	// ids

	public static String getClientId(Context context) {
		// Empty rather than null when unset, so callers can use the result without a null check.
		return getString(context, "client_id", "");
	}

	public static String getAppChannel(Context context) {
		return getString(context, "app_channel", "");
	}

	// player

	public static boolean getSkipCredits(Context context) {
		return getBoolean(context, "skip_credits", false);
	}

	/**
	 * Same value as getSkipCredits under another name.
	 */
	public static boolean isSkipCredits(Context context) {
		return getSkipCredits(context);
	}

	public static void setSkipCredits(Context context, boolean skip) {
		putBoolean(context, "skip_credits", skip);
	}

	/** The definition preference (getDefinition's), "1" when none is stored, as the player takes it. */
	public static String getResolutionCode(Context context) {
		return getString(context, "definition", "1");
	}

	public static String getDefinition(Context context) {
		// Shares the key with getResolutionCode but gives "" instead of "1" when unset.
		return getString(context, "definition", "");
	}

	/** "on" to play with the app's own player. */
	public static String getSelfPlayer() {
		return getString(null, "self_player", "on");
	}

	public static boolean isAutoPlayNext(Context context) {
		// Defaults to true, so playing the next item is on until the user turns it off.
		return getBoolean(context, "auto_play_next", true);
	}

	public static boolean isShowGuide(Context context) {
		return getBoolean(context, "show_guide", true);
	}

	public static void setShowGuide(Context context, boolean show) {
		putBoolean(context, "show_guide", show);
	}

	// user

	public static String getHeadImage(Context context) {
		// Null when unset, unlike the user-name getter's empty default.
		return getString(context, "head_image", null);
	}

	public static void saveHeadImage(Context context, String path) {
		putString(context, "head_image", path);
	}

	public static String getUserName(Context context) {
		// Reads user_account, the key saveUserAccount writes, not the nickname.
		return getString(context, "user_account", "");
	}

	public static void saveNickname(Context context, String name) {
		putString(context, "nickname", name);
	}

	public static void saveUserAccount(Context context, String account) {
		putString(context, "user_account", account);
	}

	public static void saveUserToken(Context context, String token) {
		putString(context, "user_token", token);
	}

	private static String getUserToken(Context context) {
		return getString(context, "user_token", "");
	}

	/**
	 * Written with putInt directly, since the helpers only cover strings and booleans.
	 */
	public static void saveLoginType(Context context, int type) {
		prefs(context).edit().putInt("login_type", type).apply();
	}

	public static void saveUserPhone(Context context, String phone) {
		putString(context, "user_phone", phone);
	}

	public static void saveUserUid(Context context, String uid) {
		putString(context, "user_uid", uid);
	}

	public static void setLogoutFlag(boolean loggedOut) {
		// A null context means AppContextHolder must be initialised.
		putBoolean(null, "logout_flag", loggedOut);
	}

	/** Logged in: a token is stored and no logout happened since. */
	public static boolean isLoggedIn() {
		// Both checks must pass: a stored token "abc" with logout_flag true still gives false.
		return !StringUtils.isEmpty(getUserToken(null)) && !getBoolean(null, "logout_flag", false);
	}

	public static String getCouponUserId() {
		return getString(null, "coupon_user_id", "");
	}

	public static long getCouponCheckTime() {
		// 0 when no check time was ever stored.
		return prefs().getLong("coupon_check_time", 0);
	}

	public static void setUserGroup(Context context, int group) {
		prefs(context).edit().putInt("user_group", group).apply();
	}

	public static void setQas(String qas) {
		putString(null, "qas", qas);
	}

	public static String getSavedUsername(Context context) {
		return getString(context, "saved_username", "");
	}

	public static String getSavedPassword(Context context) {
		return getString(context, "saved_password", "");
	}

	public static void setSavedUsername(Context context, String name) {
		putString(context, "saved_username", name);
	}

	public static void setSavedPassword(Context context, String password) {
		putString(context, "saved_password", password);
	}

	public static void setLoginTipEnabled(boolean enabled) {
		putBoolean(null, "login_tip", enabled);
	}

	// misc

	public static int getReminderSetting(Context context) {
		// 0 when the user never chose a reminder setting.
		return prefs(context).getInt("reminder_setting", 0);
	}

	public static String getDetailWebSwitch() {
		// "off" until a value is stored.
		return getString(null, "detail_web_switch", "off");
	}

	public static void setDetailWebSwitch(String value) {
		putString(null, "detail_web_switch", value);
	}

	public static void saveLastRender(Context context, String url) {
		putString(context, "last_render", url);
	}

	public static String getLastRender(Context context) {
		return getString(context, "last_render", null);
	}

	public static boolean isUpdateRemindEnabled(Context context) {
		// Reminders are on unless turned off.
		return getBoolean(context, "update_remind", true);
	}

	public static boolean hasUpdateRemindTime(Context context) {
		// contains tells a never-stored time apart from a stored 0.
		return prefs(context).contains("update_remind_time");
	}

	public static boolean isUpdateRemindTimeExpired(Context context) {
		// A missing time is read as 0 before TimeUtils.isExpired judges it.
		return TimeUtils.isExpired(prefs(context).getLong("update_remind_time", 0));
	}

	public static void setUpdateRemindTime(Context context, long time) {
		prefs(context).edit().putLong("update_remind_time", time).apply();
	}
}
