/*
 * Keeps one controller that queues downloads on a single worker thread and tracks those in flight
 * in a map keyed by download id. start() picks a folder, saves PENDING rows and hands the download
 * to fetch() on the worker. fetch() streams the body and reports through changed(), which posts
 * each save to the main thread, while finish() drops the id from the map. stopAll() and delete()
 * act only by setting the shared status, which the worker's copy loop checks before each write.
 */
package com.zalvafen.video.vr.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.zalvafen.video.vr.bean.DownloadInfo;
import com.zalvafen.video.vr.config.AppConfig;
import com.zalvafen.video.vr.db.DownloadDao;
import com.zalvafen.video.vr.db.DownloadsDao;
import com.zalvafen.video.vr.db.RichMediaDbHelper;
import com.zalvafen.video.vr.notify.DownloadNotifier;
import com.zalvafen.video.vr.utils.AppContextHolder;
import com.zalvafen.video.vr.utils.Logger;
import com.zalvafen.video.vr.utils.MiscUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the downloads, one at a time, into the download folder (MiscUtils.setDownloadPath). A file
 * is written to its path + "temp" and renamed when complete. Each change of progress or state is
 * saved on the main thread in both stores (the ORMLite Download row and the provider's downloads
 * row, whose status is the DownloadStatus order: 3 is complete) and told to the download's
 * listener and the notifier.
 */
public class DownloadController {
	private static final String TAG = "DownloadController";
	private static DownloadController instance;

	/**
	 * With one worker thread a queued download waits until those before it complete, pause or
	 * fail.
	 */
	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	/**
	 * An entry stays from start() until finish(), so a second start of the same id returns the
	 * object already queued or running.
	 */
	private final Map<String, Download> running = new HashMap<String, Download>();
	private DownloadNotifier notifier;

	private DownloadController() {
	}

	public static synchronized DownloadController getInstance() {
		if (instance == null) {
			instance = new DownloadController();
		}
		return instance;
	}

	public void setNotifier(DownloadNotifier notifier) {
		this.notifier = notifier;
	}

	public Download addDownload(FragmentManager fragmentManager, Download download, boolean notify, boolean isWifi,
			boolean startNow) {
		return start(fragmentManager, download, notify, isWifi, startNow);
	}

	/**
	 * Starts the download, or gives back the stored one when it is already complete or running.
	 * Returns null when no folder has room.
	 */
	public synchronized Download start(FragmentManager fragmentManager, Download download, boolean notify,
			boolean isWifi, boolean startNow) {
		Context context = AppContextHolder.getInstance().getContext();
		if (running.containsKey(download.getId())) {
			return running.get(download.getId());
		}
		// A completed row counts only while its file is still on disk; if the file was removed,
		// the download runs again from zero.
		Download stored = dao(context).findDownload(download);
		if (stored != null && stored.getStatus() == Download.DownloadStatus.COMPLETED
				&& new File(stored.getFilePath()).exists()) {
			return stored;
		}
		DownloadInfo place = new DownloadInfo();
		// The file is named by the download id plus the URL's extension: id "123" and a URL ending
		// "/v.mp4" give "123.mp4".
		place.fileName = download.getId() + fileExtension(download.getUrl());
		place.fileSize = download.getTotalBytes();
		MiscUtils.setDownloadPath(context, place);
		if (place.savePath == null) {
			return null;
		}
		download.setFilePath(place.savePath);
		// Every start begins at byte 0, because fetch() writes the temp file from scratch and does
		// not resume.
		download.setBytes(0);
		download.setStatus(Download.DownloadStatus.PENDING);
		// Without notify only the download's own listener is dropped; the controller's notifier is
		// still told by changed().
		if (!notify) {
			download.setOnNotificationChangeListener(null);
		}
		dao(context).saveDownload(download);
		// The provider row is keyed by toInfo's contentId, so an existing row is updated rather
		// than added twice.
		if (DownloadsDao.hasDownload(context, toInfo(download).contentId)) {
			DownloadsDao.updateDownload(context, toInfo(download));
		} else {
			DownloadsDao.insertDownload(context, toInfo(download));
		}
		// The id goes into the map before the task is queued, so a repeat start made before the
		// worker runs is answered from the map.
		running.put(download.getId(), download);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				fetch(download);
			}
		});
		return download;
	}

	/** Stops the running downloads: each is left PAUSED. */
	public synchronized void stopAll() {
		for (Download download : running.values()) {
			// Only the status is set here; the worker sees it at its next read and ends through
			// finish(), whose changed() saves the PAUSED state.
			download.setStatus(Download.DownloadStatus.PAUSED);
		}
	}

	/** Stops the download of the content and deletes its rows in both stores and its file. */
	public synchronized void delete(String contentId) {
		Context context = AppContextHolder.getInstance().getContext();
		Download key = new Download();
		key.setType(Download.DownloadType.VIDEO);
		key.setContentId(contentId);
		// Only a video download is found this way, since the key's id is the bare content id; an
		// app download's id is package_version.
		Download download = running.remove(key.getId());
		if (download != null) {
			// CANCEL makes the worker stop without reporting and makes any changed() posts still
			// queued return early, so the rows deleted below are not written again.
			download.setStatus(Download.DownloadStatus.CANCEL);
		}
		dao(context).deleteDownload(key);
		DownloadsDao.deleteByContentId(context, contentId);
	}

	private void fetch(Download download) {
		// The real path appears only after the rename, so start() can take an existing file at
		// filePath as a whole one.
		File temp = new File(download.getFilePath() + "temp");
		try {
			// A relative URL is joined to AppConfig.contentBaseUrl; one starting with "http",
			// https included, is used as it is.
			String address = download.getUrl().startsWith("http") ? download.getUrl()
					: AppConfig.contentBaseUrl + download.getUrl();
			HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
			// A non-200 answer is thrown into the catch below and so ends PAUSED like any other
			// failure.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				int code = connection.getResponseCode();
				connection.disconnect();
				throw new java.io.IOException("HTTP " + code);
			}
			// The server may send no length, in which case -1 is stored as the total.
			download.setTotalBytes(connection.getContentLengthLong());
			temp.getParentFile().mkdirs();
			try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
				byte[] buffer = new byte[1024];
				int n;
				while ((n = in.read(buffer)) > 0) {
					if (download.getStatus() == Download.DownloadStatus.PAUSED
							|| download.getStatus() == Download.DownloadStatus.CANCEL) {
						finish(download, download.getStatus());
						return;
					}
					out.write(buffer, 0, n);
					download.setBytes(download.getBytes() + n);
					// Each 1024-byte chunk posts one main-thread save, so a 10 MB file posts
					// 10,240 of them.
					changed(download, Download.DownloadStatus.DOWNLOADING);
				}
			}
			if (!temp.renameTo(new File(download.getFilePath()))) {
				throw new java.io.IOException("rename " + temp);
			}
			finish(download, Download.DownloadStatus.COMPLETED);
		} catch (Exception e) {
			Logger.error(TAG, e, "download fail " + download.getUrl());
			// Any failure, the rename included, ends PAUSED, so the row can be started again.
			finish(download, Download.DownloadStatus.PAUSED);
		}
	}

	private void finish(Download download, Download.DownloadStatus status) {
		synchronized (this) {
			// Taken under the controller's lock, because start() and delete() use the same map
			// from other threads.
			running.remove(download.getId());
		}
		// A cancelled download is not reported, since delete() has already removed its rows.
		if (status != Download.DownloadStatus.CANCEL) {
			changed(download, status);
		}
	}

	/** Saves the progress or state in both stores on the main thread and tells the listeners. */
	private void changed(final Download download, final Download.DownloadStatus status) {
		// The byte count is read now, on the worker, because it keeps growing before the post
		// runs.
		final long bytes = download.getBytes();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (download.getStatus() == Download.DownloadStatus.CANCEL) {
					return;
				}
				// A progress report never overwrites a PAUSED status set meanwhile by stopAll(),
				// so a queued post cannot undo a stop.
				download.setStatus(status == Download.DownloadStatus.DOWNLOADING
						&& download.getStatus() == Download.DownloadStatus.PAUSED ? Download.DownloadStatus.PAUSED : status);
				// Posts can run after a later setBytes, and max keeps the saved count from going
				// backwards.
				download.setBytes(Math.max(bytes, download.getBytes()));
				Context context = AppContextHolder.getInstance().getContext();
				dao(context).saveDownload(download);
				DownloadsDao.updateDownload(context, toInfo(download));
				if (download.getOnNotificationChangeListener() != null) {
					download.getOnNotificationChangeListener().updateNotification(download);
				}
				// The notifier is skipped when it is also the download's listener, so it is not
				// told twice.
				if (notifier != null && notifier != download.getOnNotificationChangeListener()) {
					notifier.updateNotification(download);
				}
			}
		});
	}

	private static DownloadDao dao(Context context) {
		return new DownloadDao(OpenHelperManager.getHelper(context, RichMediaDbHelper.class));
	}

	private static String fileExtension(String url) {
		// The text after the last dot is taken only when that dot follows the last slash:
		// ".../v.mp4" gives ".mp4", while ".../a.b/v" gives "".
		int dot = url == null ? -1 : url.lastIndexOf('.');
		return dot > url.lastIndexOf('/') ? url.substring(dot) : "";
	}

	/** The downloads-table row of the download. */
	static DownloadInfo toInfo(Download download) {
		DownloadInfo info = new DownloadInfo();
		// Status and type are stored by enum order, so COMPLETED is 3 and VIDEO is 0 in the
		// provider row.
		info.status = download.getStatus().ordinal();
		info.contentType = download.getType().ordinal();
		// The time stamp is renewed on every save, not only when the row is first made.
		info.timeStamp = System.currentTimeMillis();
		info.totalBytes = download.getTotalBytes();
		info.currentBytes = download.getBytes();
		// Video rows are keyed by content id, the same key delete() passes to deleteByContentId.
		info.contentId = download.getType() == Download.DownloadType.VIDEO ? download.getContentId() : download.getId();
		info.contentName = download.getTitle();
		info.contentUrl = download.getUrl();
		info.filePath = download.getFilePath();
		info.fileName = new File(download.getFilePath()).getName();
		info.iconUrl = download.getThumbnail();
		return info;
	}
}
