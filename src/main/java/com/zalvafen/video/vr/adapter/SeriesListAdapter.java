package com.zalvafen.video.vr.adapter;

import android.content.Context;

import com.zalvafen.video.vr.beans.VideoBeans;
import com.zalvafen.video.vr.listener.ItemCallback;

import java.util.List;

/** The album list of the detail screen: the album's items as rows with their titles. */
public class SeriesListAdapter extends SeriesGridAdapter {

	private String siteFolderId;

	public SeriesListAdapter(List<VideoBeans> items, ItemCallback callback, Context context) {
		super(items, context, callback);
	}

	public void setSiteFolderId(String siteFolderId) {
		this.siteFolderId = siteFolderId;
	}

	@Override
	protected String getLabel(int position) {
		String title = episodes.get(position).getTitle();
		return title == null ? super.getLabel(position) : title;
	}
}
