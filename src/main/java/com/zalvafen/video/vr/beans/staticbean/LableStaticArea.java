package com.zalvafen.video.vr.beans.staticbean;

/**
 * A static area with a label, a link and a "more" button, and its tag pictures.
 */
public class LableStaticArea<L1, L2, M, T> extends StaticArea {
	private L1 label;
	private L2 link;
	private M more;
	private T tags;

	public L1 getLabel() {
		return label;
	}

	public void setLabel(L1 label) {
		this.label = label;
	}

	public L2 getLink() {
		return link;
	}

	public void setLink(L2 link) {
		this.link = link;
	}

	public M getMore() {
		return more;
	}

	public void setMore(M more) {
		this.more = more;
	}

	public T getTags() {
		return tags;
	}

	public void setTags(T tags) {
		this.tags = tags;
	}
}
