package com.zalvafen.video.vr.reporter;

import android.content.Context;

import com.zalvafen.video.vr.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Writes a log text to a file of the app's own files folder.
 */
public class LogFileWriter {

	private static final String TAG = "LogFileWriter";
	private static final LogFileWriter instance = new LogFileWriter();

	public static LogFileWriter getInstance() {
		return instance;
	}

	/** Writes the content to the named file, replacing what it held. */
	public void save(Context context, String name, String content) {
		try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), name))) {
			out.write((content == null ? "" : content).getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			Logger.error(TAG, e, "save " + name + " fail");
		}
	}
}
