package com.zalvafen.video.vr.media.bean;

/** A hot search word of the audio part, with how often it was searched. */
public class AudioHot {

	private String word;
	private int count;

	public String getWord() {
		return word;
	}

	public int getCount() {
		return count;
	}
}
