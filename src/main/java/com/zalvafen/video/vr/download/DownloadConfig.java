package com.zalvafen.video.vr.download;

import android.content.Context;

/** The download settings: the space a download folder keeps free. */
public class DownloadConfig {
	/** 50 MB are left free on the storage a file is saved to. */
	private static final long RESERVED_SPACE = 50L * 1024 * 1024;
	private static DownloadConfig instance;

	private DownloadConfig() {
	}

	public static synchronized DownloadConfig getInstance(Context context) {
		if (instance == null) {
			instance = new DownloadConfig();
		}
		return instance;
	}

	public long getReservedSpace() {
		return RESERVED_SPACE;
	}
}
