package com.zalvafen.video.vr.media.bean;

/** An audio album: its id, title, cover, introduction, tags and number of tracks. */
public class Album {

	private String id;
	private String title;
	private String cover;
	private String intro;
	private String tags;
	private int trackCount;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getCover() {
		return cover;
	}

	public String getIntro() {
		return intro;
	}

	public String getTags() {
		return tags;
	}

	public int getTrackCount() {
		return trackCount;
	}
}
