package com.zalvafen.video.vr.beans;

/**
 * A live notification: when it was made, its title and its text.
 */
public class NotificationBean {

	private String createTime;
	private String title;
	private String description;

	public String getCreateTime() {
		return createTime;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}
}
