package com.zalvafen.video.vr.beans;

/** The download address of a video, as the server answers the video-URL request. */
public class VideoUrlInfo {

	private String url;

	public String getUrl() {
		return url;
	}
}
