package com.zalvafen.video.vr.beans;

/**
 * A search category: its name and id.
 */
public class CategoryItemInfo {

	private String name;
	private String id;

	public CategoryItemInfo(String name, String id) {
		this.name = name;
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public String getId() {
		return id;
	}
}
