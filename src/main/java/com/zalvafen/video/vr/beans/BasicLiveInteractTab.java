package com.zalvafen.video.vr.beans;

/**
 * One tab of a tabbed pager: its name, the area type that picks the page, the path of the page's
 * data and the category it filters.
 */
public class BasicLiveInteractTab {

	private String name;
	private int areaType;
	private String path;
	private int type;
	private int category_id;
	private String clickParams;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getAreaType() {
		return areaType;
	}

	public void setAreaType(int areaType) {
		this.areaType = areaType;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getCategory_id() {
		return category_id;
	}

	public void setCategory_id(int category_id) {
		this.category_id = category_id;
	}

	/** The search parameters of the tab: a category id, or a whole "name=value" expression. */
	public String getClickParams() {
		return clickParams;
	}

	public void setClickParams(String clickParams) {
		this.clickParams = clickParams;
	}
}
