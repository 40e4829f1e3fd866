/*
 * Plain holder of track values, kept as unparsed strings.
 */
package com.zalvafen.upnp.info;

/**
 * 视频信息
 */
public class PositionInfo {

	/**
	 * Filled from TrackDuration and kept as the device's text.
	 */
	private String duration;
	private String uri;
	private String metadata;
	private String currentUri;
	/**
	 * AvTransportService.getPositionInfo fills duration, uri, metadata and currentUri but not this
	 * field, so it stays null unless a caller sets it.
	 */
	private String position;
	
	public String getDuration() {
		return duration;
	}
	public void setDuration(String duration) {
		this.duration = duration;
	}
	public String getUri() {
		return uri;
	}
	public void setUri(String uri) {
		this.uri = uri;
	}
	public String getMetadata() {
		return metadata;
	}
	public void setMetadata(String metadata) {
		this.metadata = metadata;
	}
	public String getCurrentUri() {
		return currentUri;
	}
	public void setCurrentUri(String currentUri) {
		this.currentUri = currentUri;
	}
	public String getPosition() {
		return position;
	}
	public void setPosition(String position) {
		this.position = position;
	}
	
	
	
}
