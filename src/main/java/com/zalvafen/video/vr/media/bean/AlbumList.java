package com.zalvafen.video.vr.media.bean;

/** A page of results of two kinds: the list asked for (A) and the other kind that goes with it (B), with the size of the list. */
public class AlbumList<A, B> {

	private int total;
	private A list;
	private B related;

	public int getTotal() {
		return total;
	}

	public A getList() {
		return list;
	}

	public B getRelated() {
		return related;
	}
}
