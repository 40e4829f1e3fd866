package com.zalvafen.video.vr.beans;

/** One episode of a series: its ids, title, episode number and cover. */
public class VideoBeans {

	private String contentId;
	private String productId;
	private String title;
	private String showNum;
	private String cover;

	public String getContentId() {
		return contentId;
	}

	public String getProductId() {
		return productId;
	}

	public String getTitle() {
		return title;
	}

	public String getShowNum() {
		return showNum;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}
}
