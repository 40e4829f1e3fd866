package com.zalvafen.video.vr.media.bean;

/** One place in a playlist, holding its track. */
public class PlaylistEntry {

	private final Track track;

	public PlaylistEntry(Track track) {
		this.track = track;
	}

	public Track getTrack() {
		return track;
	}
}
