package com.zalvafen.video.vr.media.bean;

import java.util.List;

/** A page of the tracks of an audio channel, and how many it has. */
public class VoiceList {

	private int total;
	private List<Track> list;

	public int getTotal() {
		return total;
	}

	public List<Track> getList() {
		return list;
	}
}
