package com.zalvafen.video.vr.beans;

import java.util.List;

/** One page of an item's episodes (or album entries) and their total. */
public class SeriesBean {

	private int total;
	private List<VideoBeans> data;

	public int getTotal() {
		return total;
	}

	public List<VideoBeans> getData() {
		return data;
	}

	@Override
	public String toString() {
		return "SeriesBean{total=" + total + ", data=" + (data == null ? 0 : data.size()) + "}";
	}
}
