package com.zalvafen.video.vr.config;

/** The servers the app reaches: the pictures are on the content server (AppConfig.contentBaseUrl). */
public class ServerConfig {
	private static final ServerConfig instance = new ServerConfig();

	public static ServerConfig getInstance() {
		return instance;
	}

	/** The base URL that relative picture paths are appended to. */
	public String getPicUrl() {
		return AppConfig.contentBaseUrl;
	}
}
