package com.zalvafen.video.vr.beans;

/**
 * One user action or play event for the statistics report: its action code, the content it
 * concerns, and the value, play type and url some events carry.
 */
public class ActionReport {

	private final int actionType;
	private final String contentId;
	private final long time;
	private int period;
	private String value;
	private int playType;
	private String url;

	public ActionReport(int actionType, String contentId) {
		this.actionType = actionType;
		this.contentId = contentId;
		this.time = System.currentTimeMillis();
	}

	/** An event that took the given number of milliseconds. */
	public ActionReport(int actionType, String contentId, int period) {
		this(actionType, contentId);
		this.period = period;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setPlayType(int playType) {
		this.playType = playType;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
