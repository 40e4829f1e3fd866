package com.zalvafen.video.vr.beans;

import com.zalvafen.video.vr.beans.staticbean.StaticBean;

import java.util.List;

/**
 * A category block of a static page: its type and its entries.
 */
public class CategoryBean {

	private int categoryType;
	private List<StaticBean> data;

	public int getCategoryType() {
		return categoryType;
	}

	public List<StaticBean> getData() {
		return data;
	}
}
