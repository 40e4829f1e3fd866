package com.zalvafen.video.vr.utils;

import android.os.Environment;

import java.io.File;
import java.util.List;

/**
 * File and storage helpers.
 */
public class FileUtil {

	public static boolean exists(String path) {
		return path != null && new File(path).exists();
	}

	/** Free bytes on the external storage. */
	public static long getAvailableExternalSpace() {
		return MiscUtils.getExternalAvailableBytes();
	}

	/** The writable storage folders beside the external storage (its parent's writable folders). */
	public static List<File> listExternalDirs() {
		return MiscUtils.listWritableDirs(Environment.getExternalStorageDirectory().getParent());
	}
}
