package com.zalvafen.video.vr.beans;

/**
 * A hot search word, with the page-view id the server attaches to the list.
 */
public class HotWordInfo {

	private String keyword;
	private String ppvid;

	public String getKeyword() {
		return keyword;
	}

	public String getPpvid() {
		return ppvid;
	}
}
