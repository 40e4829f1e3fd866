package com.zalvafen.video.vr.beans;

/** Names the payment app (package and title) that the host opens for a third-party payment. */
public class BaseUpdateBean {

	private String packageName;
	private String title;

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
