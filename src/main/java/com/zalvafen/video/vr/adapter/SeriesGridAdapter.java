package com.zalvafen.video.vr.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvafen.video.ikanvr.R;
import com.zalvafen.video.vr.beans.VideoBeans;
import com.zalvafen.video.vr.listener.ItemCallback;

import java.util.List;

/**
 * The episode grid of the detail screen: one cell per episode with its number; the selected (or,
 * in mode 1, the checked) episode is drawn in the selection colour. A tap hands the episode
 * (contentId, productId, title and its position as "indexid") to the callback.
 */
public class SeriesGridAdapter extends BaseAdapter {

	protected final List<VideoBeans> episodes;
	protected final Context context;
	private final ItemCallback callback;
	private int mode;
	private int checkedPosition = -1;
	private int selectedPosition = -1;
	private String contentId;
	private boolean reversed;

	public SeriesGridAdapter(List<VideoBeans> episodes, Context context, ItemCallback callback) {
		this.episodes = episodes;
		this.context = context;
		this.callback = callback;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setCheckedPosition(int checkedPosition) {
		this.checkedPosition = checkedPosition;
	}

	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
		notifyDataSetChanged();
	}

	public void setContentId(String contentId) {
		this.contentId = contentId;
	}

	/** True when the list runs from the last episode to the first. */
	public void setReversed(boolean reversed) {
		this.reversed = reversed;
	}

	@Override
	public int getCount() {
		return episodes.size();
	}

	@Override
	public Object getItem(int position) {
		return episodes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** The episode's number: its own, or its place in the series. */
	protected String getLabel(int position) {
		VideoBeans episode = episodes.get(position);
		if (!TextUtils.isEmpty(episode.getShowNum())) {
			return episode.getShowNum();
		}
		return String.valueOf(reversed ? episodes.size() - position : position + 1);
	}

	private boolean isSelected(int position) {
		if (position == (mode == 1 ? checkedPosition : selectedPosition)) {
			return true;
		}
		return selectedPosition < 0 && contentId != null && contentId.equals(episodes.get(position).getContentId());
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		cell.setGravity(Gravity.CENTER);
		cell.setMinHeight(context.getResources().getDimensionPixelSize(R.dimen.detail_cell_height));
		cell.setText(getLabel(position));
		boolean selected = isSelected(position);
		cell.setBackgroundResource(selected ? R.color.detail_cell_selected : R.color.detail_cell_normal);
		cell.setTextColor(context.getResources().getColor(selected ? R.color.detail_cell_selected_text : R.color.detail_cell_text));
		cell.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				VideoBeans episode = episodes.get(position);
				setSelectedPosition(position);
				Bundle bundle = new Bundle();
				bundle.putString("contentId", episode.getContentId());
				bundle.putString("productId", episode.getProductId());
				bundle.putString("title", episode.getTitle());
				bundle.putInt("indexid", position);
				callback.onItemClick(bundle);
			}
		});
		return cell;
	}
}
