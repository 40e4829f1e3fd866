package com.zalvafen.video.vr.beans;

import java.util.List;

/**
 * The versions of the app that the server offers, newest first.
 */
public class UpdateListBean {

	private List<UpdateBean> list;

	public List<UpdateBean> getList() {
		return list;
	}
}
