package com.zalvafen.video.vr.beans;

import java.util.List;

/**
 * A recommendation area: its child blocks of items.
 */
public class RecommendArea {

	private List<RecommendChildren> children;

	public List<RecommendChildren> getChildren() {
		return children;
	}
}
