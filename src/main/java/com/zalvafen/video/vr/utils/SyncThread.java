package com.zalvafen.video.vr.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Copies the IDS.txt asset to the app's files folder, where MiscUtils.loadIdsParams looks for the
 * channel id when the asset has none.
 */
public class SyncThread extends Thread {

	private static final String TAG = "SyncThread";

	private final Context context;

	public SyncThread(Context context) {
		this.context = context.getApplicationContext();
	}

	@Override
	public void run() {
		try {
			byte[] data = MiscUtils.readStream(context.getAssets().open("IDS.txt"));
			OutputStream out = new FileOutputStream(new File(context.getFilesDir(), "IDS.txt"));
			try {
				out.write(data);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			Logger.e(TAG, "copy IDS.txt failed: " + e);
		}
	}
}
