package com.zalvafen.video.vr.beans;

/**
 * One page of a longer list: the items of the page and the total count of the list.
 */
public class Pages<T> {

	private int total;
	private T data;

	public int getTotal() {
		return total;
	}

	public T getData() {
		return data;
	}
}
