package com.zalvafen.video.vr.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvafen.video.ikanvr.R;
import com.zalvafen.video.vr.beans.VideoEntity;
import com.zalvafen.video.vr.listener.ItemCallback;

import java.util.List;

/**
 * The related items of the detail screen as a grid of titles. A tap hands the item (contentId,
 * productId, title, cover, description and its click param as text) to the callback, which opens
 * its detail.
 */
public class RelatedGridAdapter extends BaseAdapter {

	protected final List<VideoEntity.VidoeInfo.VideoBean> items;
	protected final Context context;
	private final ItemCallback callback;
	private int tabPosition;
	private int clickParam;

	public RelatedGridAdapter(List<VideoEntity.VidoeInfo.VideoBean> items, Context context, ItemCallback callback) {
		this.items = items;
		this.context = context;
		this.callback = callback;
	}

	public void setTabPosition(int tabPosition) {
		this.tabPosition = tabPosition;
	}

	/** The click param of the screen's item, which the related items share unless they have their own. */
	public void setClickParam(int clickParam) {
		this.clickParam = clickParam;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		cell.setGravity(Gravity.CENTER);
		cell.setMinHeight(context.getResources().getDimensionPixelSize(R.dimen.detail_cell_height));
		cell.setBackgroundResource(R.color.detail_cell_normal);
		cell.setTextColor(context.getResources().getColor(R.color.detail_cell_text));
		cell.setText(items.get(position).getTitle());
		cell.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				VideoEntity.VidoeInfo.VideoBean item = items.get(position);
				Bundle bundle = new Bundle();
				bundle.putString("contentId", item.getContentId());
				bundle.putString("productId", item.getProductId());
				bundle.putString("title", item.getTitle());
				bundle.putString("cover", item.getHimgM7());
				bundle.putString("description", item.getDescription());
				bundle.putString("clickParam", item.getClickParam() != null ? item.getClickParam() : String.valueOf(clickParam));
				callback.onItemClick(bundle);
			}
		});
		return cell;
	}
}
