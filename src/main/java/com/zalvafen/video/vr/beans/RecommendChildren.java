package com.zalvafen.video.vr.beans;

import java.util.List;

/**
 * A child block of a recommendation page: its items.
 */
public class RecommendChildren {

	private List<RecommendData> data;

	public List<RecommendData> getData() {
		return data;
	}

	public void setData(List<RecommendData> data) {
		this.data = data;
	}
}
