package com.zalvafen.video.vr.beans.staticbean;

/**
 * A labelled static area whose children are recommendation categories.
 */
public class LableRecommendCategoryStaticEntity<L1, L2, M, T, C> extends LableStaticArea<L1, L2, M, T> {
	private C children;

	public C getChildren() {
		return children;
	}

	public void setChildren(C children) {
		this.children = children;
	}
}
