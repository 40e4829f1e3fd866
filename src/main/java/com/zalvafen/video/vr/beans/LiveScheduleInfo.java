package com.zalvafen.video.vr.beans;

/**
 * One programme of a live channel's schedule: the channel's content id, the title, and the start
 * and end times ("yyyy-MM-dd HH:mm:ss").
 */
public class LiveScheduleInfo {

	private String contentId;
	private String title;
	private String startTime;
	private String endTime;

	public String getContentId() {
		return contentId;
	}

	public void setContentId(String contentId) {
		this.contentId = contentId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}
}
