package com.zalvafen.video.vr.beans;

import java.util.List;

/**
 * The episodes of series found by a search, one VideoItem per series (by its parent id).
 */
public class SearchSeriesBean {

	private List<VideoItem> data;

	public List<VideoItem> getData() {
		return data;
	}

	public static class VideoItem {
		private String parentId;
		private List<VideoBeans> data;

		public String getParentId() {
			return parentId;
		}

		public List<VideoBeans> getData() {
			return data;
		}
	}
}
