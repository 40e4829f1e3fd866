/*
 * Shows the episodes of one VideoBean as a grid of search_series_item cells. The episodes are
 * looked up afresh on every call through episodes(). setVideo notifies and redraws; setParentId
 * does not, and its value is only read when a cell is tapped. A tap builds a bundle with the
 * episode's contentId and title, the parent id and auth_action "play_video". It then hands that
 * bundle to the video's dealWithClickType, so the series item, not the episode, decides how to
 * play.
 */
package com.zalvafen.video.vr.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvafen.video.ikanvr.R;
import com.zalvafen.video.vr.beans.VideoBeans;
import com.zalvafen.video.vr.beans.VideoEntity;

import java.util.Collections;
import java.util.List;

/**
 * The episode grid of a series found by a search: one cell per episode, showing its number;
 * tapping a cell plays that episode of the series.
 */
public class SeriesAdapter extends BaseAdapter {

	private final Context context;
	private String parentId;
	private VideoEntity.VidoeInfo.VideoBean video;

	public SeriesAdapter(Context context) {
		this.context = context;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public void setVideo(VideoEntity.VidoeInfo.VideoBean video) {
		this.video = video;
		notifyDataSetChanged();
	}

	/**
	 * A null anywhere along video, its video item or its data gives an empty list, so the grid
	 * shows no cells instead of failing.
	 */
	private List<VideoBeans> episodes() {
		if (video == null || video.getVideoItem() == null || video.getVideoItem().getData() == null) {
			return Collections.emptyList();
		}
		return video.getVideoItem().getData();
	}

	@Override
	public int getCount() {
		return episodes().size();
	}

	@Override
	public VideoBeans getItem(int position) {
		return episodes().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.search_series_item, parent, false);
		}
		// The label is the episode's showNum, or its 1-based place when showNum is null: position
		// 0 gives "1".
		final VideoBeans episode = getItem(position);
		((TextView) convertView.findViewById(R.id.tv_series_number)).setText(
				episode.getShowNum() != null ? episode.getShowNum() : String.valueOf(position + 1));
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("contentId", episode.getContentId());
				// This is null if setParentId was never called before the tap.
				bundle.putString("parentContentid", parentId);
				bundle.putString("title", episode.getTitle());
				bundle.putString("auth_action", "play_video");
				// The video is the one set when the tap happens, which may differ from the one
				// shown when the cell was drawn.
				video.dealWithClickType(context, bundle);
			}
		});
		return convertView;
	}
}
