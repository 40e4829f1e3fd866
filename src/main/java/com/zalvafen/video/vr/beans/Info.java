package com.zalvafen.video.vr.beans;

/**
 * A news (资讯) entry: title, description, cover and the tag image url in "aspect".
 */
public class Info {

	private String title;
	private String description;
	private String cover;
	private String aspect;

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getCover() {
		return cover;
	}

	public String getAspect() {
		return aspect;
	}
}
