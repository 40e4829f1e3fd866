package com.zalvafen.video.vr.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.zalvafen.video.ikanvr.R;
import com.zalvafen.video.vr.utils.MiscUtils;
import com.zalvafen.video.vr.utils.UserSession;

import java.io.File;

/**
 * The app's cache: its size, and emptying it (the request cache and the files of the cache
 * folders) in the background, after which the size left is shown.
 */
public class ClearCacheTask extends AsyncTask<Void, Void, Long> {

	private final Context context;

	public ClearCacheTask(Context context) {
		this.context = context.getApplicationContext();
	}

	/** The size of the cache, formatted (like "1.50K"). */
	public String getCache() {
		return MiscUtils.formatFileSize(cacheSize());
	}

	private long cacheSize() {
		return sizeOf(context.getCacheDir()) + sizeOf(context.getExternalCacheDir());
	}

	@Override
	protected Long doInBackground(Void... params) {
		UserSession.getInstance().getRequestQueue().getCache().clear();
		deleteContents(context.getCacheDir());
		deleteContents(context.getExternalCacheDir());
		return cacheSize();
	}

	@Override
	protected void onPostExecute(Long size) {
		Toast.makeText(context, context.getString(R.string.clean_cache) + "  ( " + MiscUtils.formatFileSize(size) + " )",
				Toast.LENGTH_SHORT).show();
	}

	private static long sizeOf(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += sizeOf(child);
			}
		}
		return size;
	}

	private static void deleteContents(File dir) {
		File[] children = dir == null ? null : dir.listFiles();
		if (children == null) {
			return;
		}
		for (File child : children) {
			if (child.isDirectory()) {
				deleteContents(child);
			} else {
				child.delete();
			}
		}
	}
}
