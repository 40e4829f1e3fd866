/*
 * Fetches the notification list on a background thread and passes it to the live-notifications
 * screen on the main thread. doInBackground builds the request url from the bundle's path, reads
 * the whole response body, parses it as a wrapped list and returns the payload. onPostExecute then
 * hands that result, or null, to the activity.
 */
package com.zalvafen.video.vr.asynctasks;

import android.os.AsyncTask;
import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.zalvafen.callback.HttpRequestBuilder;
import com.zalvafen.video.vr.LiveNotificationsActivity;
import com.zalvafen.video.vr.beans.BaseEntity;
import com.zalvafen.video.vr.beans.NotificationBean;
import com.zalvafen.video.vr.json.GsonHelper;
import com.zalvafen.video.vr.utils.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the notifications of the page at the bundle's "path" from the content server and hands
 * them to the screen; a failed load hands it null.
 */
public class GetLiveNotificationDesTask extends AsyncTask<Bundle, Void, List<NotificationBean>> {

	private static final String TAG = "GetLiveNotificationDesTask";
	private final LiveNotificationsActivity activity;

	public GetLiveNotificationDesTask(LiveNotificationsActivity activity) {
		this.activity = activity;
	}

	@Override
	protected List<NotificationBean> doInBackground(Bundle... bundles) {
		Map<String, String> params = new HashMap<String, String>();
		// Expects at least one bundle; if it has no "path", a null value goes into the map.
		params.put("path", bundles[0].getString("path"));
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(
					HttpRequestBuilder.getInstance().buildDefaultIndexPageUrl(params)).openConnection();
			// The stream is closed by the try-with-resources, and the connection is released by
			// the finally block, on success or failure alike.
			try (InputStream in = connection.getInputStream()) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int n;
				// read returns -1 at the end of the stream, which ends the loop.
				while ((n = in.read(buffer)) > 0) {
					out.write(buffer, 0, n);
				}
				// The anonymous TypeToken keeps the full generic type, so Gson builds
				// NotificationBean elements instead of untyped maps.
				BaseEntity<List<NotificationBean>> entity = GsonHelper.getInstance().fromJson(out.toString("UTF-8"),
						new TypeToken<BaseEntity<List<NotificationBean>>>() {
						}.getType());
				return entity == null ? null : entity.getInfo();
			} finally {
				connection.disconnect();
			}
		} catch (Exception e) {
			Logger.error(TAG, e, "notifications not loaded");
			return null;
		}
	}

	@Override
	protected void onPostExecute(List<NotificationBean> notifications) {
		activity.showNotifications(notifications);
	}
}
