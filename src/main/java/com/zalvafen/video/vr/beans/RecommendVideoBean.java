/*
 * Rebuilds one home page section for offline use with plain getters and setters. Its item list and
 * child list both hold RecommendVideoItem.
 */
package com.zalvafen.video.vr.beans;

import java.util.List;

/** A home page section kept for offline use: its area, how its items open, and its items and children. */
public class RecommendVideoBean {

	private String areaCode;
	private String areaName;
	/**
	 * clickType and type are ints, so a section built without them reads 0.
	 */
	private int clickType;
	private int type;
	private List<RecommendVideoItem> items;
	/**
	 * The child list has the same element type as items. Once both are merged into one list, only
	 * each element's itemstype shows which one it came from.
	 */
	private List<RecommendVideoItem> children;

	public String getAreaCode() {
		return areaCode;
	}

	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public int getClickType() {
		return clickType;
	}

	public void setClickType(int clickType) {
		this.clickType = clickType;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public List<RecommendVideoItem> getItems() {
		return items;
	}

	public void setItems(List<RecommendVideoItem> items) {
		this.items = items;
	}

	public List<RecommendVideoItem> getChildren() {
		return children;
	}

	public void setChildren(List<RecommendVideoItem> children) {
		this.children = children;
	}
}
