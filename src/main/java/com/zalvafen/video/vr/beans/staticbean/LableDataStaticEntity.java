package com.zalvafen.video.vr.beans.staticbean;

/**
 * A labelled static area with its data.
 */
public class LableDataStaticEntity<L1, L2, M, T, D> extends LableStaticArea<L1, L2, M, T> {
	private D data;

	public D getData() {
		return data;
	}

	public void setData(D data) {
		this.data = data;
	}
}
