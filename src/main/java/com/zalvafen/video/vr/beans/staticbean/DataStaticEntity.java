package com.zalvafen.video.vr.beans.staticbean;

/**
 * A static area with its data.
 */
public class DataStaticEntity<D> extends StaticArea {
	private D data;

	public D getData() {
		return data;
	}

	public void setData(D data) {
		this.data = data;
	}
}
