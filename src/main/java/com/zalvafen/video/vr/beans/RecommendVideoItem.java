/*
 * Carries one offline home-page entry as plain fields. Every getter returns the stored value
 * unchanged, and every setter stores its argument without checks. A null written in is read back
 * as null.
 */
package com.zalvafen.video.vr.beans;

/** An item of a home page section kept for offline use; itemstype tells an item ("items") from a child ("children"). */
public class RecommendVideoItem {

	private String itemstype;
	private String title;
	private String description;
	private String contentId;
	private String productId;
	private String from;
	private String cover;
	/**
	 * length and type are ints, so an item built without them reads 0, not "unknown".
	 */
	private int length;
	/**
	 * startTime and endTime stay strings and are never parsed here. Their format is whatever the
	 * writer stored, and comparing them needs parsing by the caller.
	 */
	private String startTime;
	private String endTime;
	/**
	 * tag is a single free string; nothing here splits or checks it.
	 */
	private String tag;
	private int type;

	public String getItemstype() {
		return itemstype;
	}

	public void setItemstype(String itemstype) {
		this.itemstype = itemstype;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getContentId() {
		return contentId;
	}

	public void setContentId(String contentId) {
		this.contentId = contentId;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
