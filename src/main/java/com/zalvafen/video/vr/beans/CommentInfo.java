package com.zalvafen.video.vr.beans;

/** One page of comments: the page's data, its size, the total and the page numbers. */
public class CommentInfo<T> {

	private T data;
	private int size;
	private int total;
	private int page;
	private int pagetotal;

	public T getData() {
		return data;
	}

	public int getSize() {
		return size;
	}

	public int getTotal() {
		return total;
	}

	public int getPage() {
		return page;
	}

	public int getPagetotal() {
		return pagetotal;
	}
}
