package com.zalvafen.video.vr.beans;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.zalvafen.video.vr.beans.staticbean.StaticBean;

/**
 * One watched or favourite content of the user: its id, type ("1" a video, "3" a live), name and
 * cover, its length and how far it was played (seconds), and when (epoch milliseconds).
 */
public class HistoryBean {

	private String contentId;
	private String contentType;
	private String contentName;
	private String himgM7;
	private long length;
	private long playedtime;
	private long time;

	/** Chosen in the list's edit mode. */
	public transient boolean isSelected;

	public String getContentId() {
		return contentId;
	}

	public String getContentType() {
		return contentType;
	}

	public String getContentName() {
		return contentName;
	}

	public String getHimgM7() {
		return himgM7;
	}

	public long getLength() {
		return length;
	}

	public long getPlayedtime() {
		return playedtime;
	}

	public long getTime() {
		return time;
	}

	/** Opens the content again through the router: a live ("3") on the live screen, else its detail. */
	public void dealWithClickType(Context context, Bundle bundle, FragmentManager fm) {
		StaticBean bean = new StaticBean();
		bean.setContentId(contentId);
		bean.setTitle(contentName);
		bean.setCover(himgM7);
		bean.setClickType("3".equals(contentType) ? StaticBean.CLICK_TYPE_LIVE : StaticBean.CLICK_TYPE_CONTENT);
		bean.dealWithClickType(context, bundle, fm);
	}
}
