/*
 * Posts one progress notification per download on its own low-importance channel. Each
 * notification is tagged with the channel name and keyed by the hash of the download's id, so
 * later updates for the same download replace it. updateNotification recreates the channel before
 * every post, so callers need not call prepare first. cancelNotification removes notifications by
 * that tag.
 */
package com.zalvafen.video.vr.notify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.service.notification.StatusBarNotification;

import com.zalvafen.video.vr.download.Download;
import com.zalvafen.video.vr.utils.AppContextHolder;

/** The notification of the downloads: one per download, with its title and progress. */
public class DownloadNotifier implements Download.OnNotificationChangeListener {
	private static final String CHANNEL = "downloads";
	private static DownloadNotifier instance;

	private DownloadNotifier() {
	}

	/**
	 * Lazily created; synchronized so that concurrent first calls cannot make two instances.
	 */
	public static synchronized DownloadNotifier getInstance() {
		if (instance == null) {
			instance = new DownloadNotifier();
		}
		return instance;
	}

	private static NotificationManager manager() {
		return (NotificationManager) AppContextHolder.getInstance().getContext()
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** Makes the channel the download notifications are posted on. */
	public void prepare() {
		// Creating a channel whose id already exists does not add a second channel, so repeating
		// this call on each update is harmless.
		manager().createNotificationChannel(new NotificationChannel(CHANNEL, "下载", NotificationManager.IMPORTANCE_LOW));
	}

	@Override
	public void updateNotification(Download download) {
		prepare();
		// Example: 512 of 2048 bytes gives 25. A total of zero or less gives 0 instead of dividing
		// by zero.
		int percent = download.getTotalBytes() > 0 ? (int) (download.getBytes() * 100 / download.getTotalBytes()) : 0;
		Notification notification = new Notification.Builder(AppContextHolder.getInstance().getContext(), CHANNEL)
				.setSmallIcon(android.R.drawable.stat_sys_download)
				.setContentTitle(download.getTitle())
				.setContentText(download.getStatus() == Download.DownloadStatus.COMPLETED ? "下载完成" : percent + "%")
				.setProgress(100, percent, false)
				.build();
		// The same tag and id for a download replace its earlier notification rather than stacking
		// a new one.
		manager().notify(CHANNEL, download.getId().hashCode(), notification);
	}

	/** Removes the download notifications. */
	public void cancelNotification(boolean all) {
		NotificationManager manager = manager();
		for (StatusBarNotification sbn : manager.getActiveNotifications()) {
			// Only notifications carrying this tag are cancelled; the app's other notifications
			// stay.
			if (CHANNEL.equals(sbn.getTag())) {
				manager.cancel(CHANNEL, sbn.getId());
			}
		}
	}
}
