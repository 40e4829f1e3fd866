/*
 * Runs one message poll per received broadcast: it fetches the message list and posts each unseen
 * message to NotifyHandler as a status-bar message. The newest message time seen is kept in the
 * "notify_interval" preferences, so a later poll skips messages at or before that time.
 */
package com.zalvafen.video.vr.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.gson.reflect.TypeToken;
import com.zalvafen.callback.HttpRequestBuilder;
import com.zalvafen.callback.ResponseCallback;
import com.zalvafen.callback.request.RequestSenderImpl;
import com.zalvafen.video.vr.beans.BaseEntity;
import com.zalvafen.video.vr.beans.MessageBean;
import com.zalvafen.video.vr.beans.Response;
import com.zalvafen.video.vr.notify.NotifyHandler;

import java.util.List;

/**
 * The message poll that NotifyHandler.setAlarm repeats: asks the server for the messages and
 * hands each one newer than the last seen to NotifyHandler as a status-bar message.
 */
public class NotifyBroadcastReceiver extends BroadcastReceiver {

	static final String KEY_LAST_TIME = "last_message_time";

	@Override
	public void onReceive(final Context context, Intent intent) {
		final SharedPreferences prefs = context.getSharedPreferences("notify_interval", Context.MODE_PRIVATE);
		new RequestSenderImpl().get(HttpRequestBuilder.PATH_MESSAGES, new TypeToken<BaseEntity<List<MessageBean>>>() {
		}.getType(), new ResponseCallback<BaseEntity<List<MessageBean>>>() {
			@Override
			public void onRequestSuccess(int requestId, BaseEntity<List<MessageBean>> result) {
				// 0 when no poll has stored a time yet, so the first answer posts every message.
				long last = prefs.getLong(KEY_LAST_TIME, 0);
				long newest = last;
				NotifyHandler handler = new NotifyHandler(context);
				for (MessageBean bean : result.getInfo()) {
					// Times are compared as numbers; with last 1000, messages at 900 and 1000 are
					// skipped and one at 1200 is posted.
					long time = Long.parseLong(bean.getTime());
					if (time > last) {
						handler.obtainMessage(NotifyHandler.MSG_STATUS_BAR, bean).sendToTarget();
						newest = Math.max(newest, time);
					}
				}
				// Written after the loop; with nothing new, newest stays equal to last and the
				// stored value does not change.
				prefs.edit().putLong(KEY_LAST_TIME, newest).apply();
			}

			// A failed request leaves the stored time as it was, so the same messages are
			// considered again on the next poll.
			@Override
			public void onRequestFail(int requestId, Response response) {
			}
		});
	}
}
