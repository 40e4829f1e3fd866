/*
 * Shows a grid of drawable resource ids, one image per cell. Each cell's views are inflated once
 * and kept in a GoldZoneItemHolder in the view tag, and every call resizes the image and sets it
 * again. With the one-argument constructor the id array is empty, so the grid has no cells.
 */
package com.zalvafen.video.vr.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvafen.video.ikanvr.R;
import com.zalvafen.video.vr.utils.AppContextHolder;
import com.zalvafen.view.MyImageView;

public class GoldZoneGridAdapter extends BaseAdapter {

	private Context context;
	private int[] ids = {};

	public GoldZoneGridAdapter(Context context) {
		this.context = context;
	}
	
	public GoldZoneGridAdapter(Context context, int[] ids) {
		this.context = context;
		this.ids = ids;
	}

	@Override
	public int getCount() {
		return ids.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the drawable resource id, boxed as an Integer.
		return ids[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GoldZoneItemHolder holder;
		if (convertView == null) {
			holder = new GoldZoneItemHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.gold_zone_gridlist_item, null);
			holder.picture = (MyImageView) convertView
					.findViewById(R.id.img_gold_zone_title);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.left = (TextView) convertView.findViewById(R.id.tv_left);
			holder.exchanged = (TextView) convertView
					.findViewById(R.id.tv_already_exchanged);
			
			convertView.setTag(holder);
		} else {
			holder = (GoldZoneItemHolder) convertView.getTag();
		}

		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.picture
				.getLayoutParams();
		// Each image is half the screen wide, with height at 130/220 of the width; a 1080-pixel
		// screen gives 540 by 319.
		params.width = AppContextHolder.getInstance().getScreenWidth() / 2;
		params.height = params.width * 130 / 220;
		holder.picture.setLayoutParams(params);
		holder.picture.setImageResource(ids[position]);

		return convertView;
	}

	static class GoldZoneItemHolder {
		MyImageView picture;
		TextView name;
		TextView left;
		TextView exchanged;
		Button button;
	}

}
