package com.zalvafen.video.vr.db;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.zalvafen.video.vr.beans.MessageBean;

/**
 * The message box reached from a Context: the same rows as MessageDao2, so that a live reminder
 * stored here is found and cancelled there.
 */
public class MessageDao {

	private MessageDao() {
	}

	private static MessageDao2 dao(Context context) {
		return new MessageDao2(OpenHelperManager.getHelper(context, RichMediaDbHelper.class));
	}

	public static int getMaxId(Context context) {
		return dao(context).getMaxId();
	}

	public static boolean insert(Context context, MessageBean bean) {
		return dao(context).insert(bean);
	}

	public static boolean hasReminder(Context context, String text, String contentId) {
		return dao(context).hasReminder(text, contentId);
	}

	public static String getReminderKey(Context context, String text, String contentId) {
		return dao(context).getReminderKey(text, contentId);
	}

	public static boolean deleteReminder(Context context, String key) {
		return dao(context).deleteReminder(key);
	}
}
