/*
 * Turns a live-reminder alarm broadcast into a notification built from the MessageBean in the
 * "static_click" extra. The bean's id serves as both the notification id and the PendingIntent
 * request code, and tapping the notification broadcasts the same bean back to NotificationReceive.
 */
package com.zalvafen.video.vr.broadcast;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.zalvafen.video.ikanvr.R;
import com.zalvafen.video.vr.beans.MessageBean;
import com.zalvafen.video.vr.notify.NotifyHandler;
import com.zalvafen.video.vr.notify.NotifyHelper;

/**
 * The alarm of a live reminder went off: the reminder ("static_click") is shown as a
 * notification, whose tap goes to NotificationReceive.
 */
public class NotifyCallAlarm extends BroadcastReceiver {

	static final String CHANNEL_ID = "live_reminder";

	@Override
	public void onReceive(Context context, Intent intent) {
		MessageBean bean = (MessageBean) intent.getSerializableExtra("static_click");
		// Without a bean there is nothing to show, so the broadcast is dropped.
		if (bean == null) {
			return;
		}
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		// From API 26 a notification must belong to a channel; creating a channel that already
		// exists with the same id leaves it in place, so this runs on each alarm.
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					context.getString(R.string.live_reminder_channel), NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		Intent tap = new Intent(context, NotificationReceive.class)
				.setAction(NotificationReceive.ACTION)
				.putExtra("loginform", NotifyHandler.TAG)
				.putExtra("static_click", bean);
		// Using the bean id as request code keeps each reminder's pending intent apart;
		// FLAG_UPDATE_CURRENT makes a repeated id carry the latest bean.
		PendingIntent contentIntent = PendingIntent.getBroadcast(context, bean.getId(), tap,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		// The same id replaces an earlier notification of that reminder instead of adding a second
		// one.
		manager.notify(bean.getId(), builder.setSmallIcon(R.drawable.icon)
				.setContentTitle(bean.getTitle())
				.setContentText(bean.getDescription())
				.setAutoCancel(true)
				.setContentIntent(contentIntent)
				.build());
		NotifyHelper.onNotified();
	}
}
