package com.zalvafen.video.vr.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalvafen.video.vr.LiveNotificationsActivity;
import com.zalvafen.video.vr.beans.InfoTitle;
import com.zalvafen.video.vr.beans.MessageBean;
import com.zalvafen.video.vr.ui.activity.LoadingActivity;

/**
 * A tap on one of the app's notifications: a notice (type 3) opens the notice screen at its
 * click param; any other message opens the app through LoadingActivity, which gets the message
 * ("static_click") with the extras.
 */
public class NotificationReceive extends BroadcastReceiver {

	public static final String ACTION = "com.zalvafen.video.vr.NotificationReceive";
	/** The message type of a notice. */
	public static final int TYPE_NOTICE = 3;

	@Override
	public void onReceive(Context context, Intent intent) {
		MessageBean bean = (MessageBean) intent.getSerializableExtra("static_click");
		if (bean == null) {
			return;
		}
		Intent open;
		if (bean.getType() == TYPE_NOTICE) {
			open = new Intent(context, LiveNotificationsActivity.class)
					.putExtra("ACTION_NOTIFICATION", new InfoTitle(bean.getTitle(), bean.getClickParam()));
		} else {
			open = new Intent(context, LoadingActivity.class).putExtras(intent);
		}
		context.startActivity(open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}
}
