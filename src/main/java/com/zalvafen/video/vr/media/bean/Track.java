package com.zalvafen.video.vr.media.bean;

/** An audio track of an album, with its play addresses at 64 and 32 kbit/s. */
public class Track {

	private String id;
	private String albumId;
	private String title;
	private int duration;
	private String play_url_64;
	private String play_url_32;

	public String getId() {
		return id;
	}

	public String getAlbumId() {
		return albumId;
	}

	public String getTitle() {
		return title;
	}

	public int getDuration() {
		return duration;
	}

	public String getPlay_url_64() {
		return play_url_64;
	}

	public String getPlay_url_32() {
		return play_url_32;
	}
}
