package com.zalvafen.video.vr.config;

/**
 * Settings that the app reads at run time.
 */
public class AppConfig {

	/** Host parts, read in swapped pairs by MiscUtils.getHostsFromConfig. None is kept in the code. */
	public static String[] serviceKeyBytes = new String[0];

	/** Base URL of the content server; the stand-in in stubs/ points it at this machine. */
	public static String contentBaseUrl = "http://127.0.0.1:8080";

	/** The domain of the app's own web pages, which (with the content server's) get the page bridge. */
	public static String webDomain = "video.example";

	/** Root folder of the app's files on external storage. */
	public static String downloadDir = "/sdcard/zalvafen";

	/** Interval of the notice poll, copied here by NotifyHandler. */
	public static long syncIntervalMs = 30 * 60 * 1000L;

	/** True while the DLNA position is polled. */
	public static volatile boolean dlnaPolling = false;

	/** The device-description URLs where DLNA discovery looks for renderers (comma-separated); the stand-in TV sets it. */
	public static String dlnaSearchLocations = "";

	public static boolean resumeFromDlnaPosition = false;
	public static boolean disabledFlagD = false;
}
