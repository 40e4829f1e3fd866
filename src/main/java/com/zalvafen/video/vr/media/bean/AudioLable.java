package com.zalvafen.video.vr.media.bean;

import java.util.List;

/** The labels (tags) of an audio channel. */
public class AudioLable {

	private int channelId;
	private List<String> tags;

	public int getChannelId() {
		return channelId;
	}

	public List<String> getTags() {
		return tags;
	}
}
