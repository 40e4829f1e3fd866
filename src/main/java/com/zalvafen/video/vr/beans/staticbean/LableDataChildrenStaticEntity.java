package com.zalvafen.video.vr.beans.staticbean;

/**
 * A labelled static area with its data and its child areas.
 */
public class LableDataChildrenStaticEntity<L1, L2, M, T, D, C> extends LableDataStaticEntity<L1, L2, M, T, D> {
	private C children;

	public C getChildren() {
		return children;
	}

	public void setChildren(C children) {
		this.children = children;
	}
}
