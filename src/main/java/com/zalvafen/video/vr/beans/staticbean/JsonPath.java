package com.zalvafen.video.vr.beans.staticbean;

/**
 * The path of a static JSON page (the home list keeps a list of them).
 */
public class JsonPath {

	private String path;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
