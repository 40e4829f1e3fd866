/*
 * Binds a list of RecommendData items to rows, each with a picture, a one-line title and an
 * optional badge. Rows are inflated once with a ChannelItemHolder in the tag; title size and
 * colour are set only then, because recycled holders keep them. setData swaps in a new list and
 * asks the list view to redraw.
 */
package com.zalvafen.video.vr.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvafen.video.ikanvr.R;
import com.zalvafen.video.vr.beans.RecommendData;
import com.zalvafen.video.vr.fragment.view.ColumnLayoutHelper;
import com.zalvafen.view.MyImageView;

import java.util.ArrayList;
import java.util.List;

public class RecommendChannelAdapter extends BaseListAdapter {

	private Context context;
	private int pageType = 2;

	private List<RecommendData> list = new ArrayList<RecommendData>();
	private LayoutInflater inflater;

	public RecommendChannelAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	public RecommendChannelAdapter(Context context, List<RecommendData> list) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	/**
	 * Keeps the passed list itself, not a copy, then notifies so the rows are rebuilt.
	 */
	public void setData(List<RecommendData> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChannelItemHolder holder = null;
		final RecommendData item = list.get(position);
		if (convertView == null) {
			holder = new ChannelItemHolder();
			convertView = inflater.inflate(
					R.layout.fragment_recommend_channel2_item, null);
			holder.picture = (MyImageView) convertView
					.findViewById(R.id.fragment_recommend_channel2_item_mPic);
			holder.topic = (ImageView) convertView
					.findViewById(R.id.fragment_recommend_channel2_item_mTopic);
			holder.status = (TextView) convertView
					.findViewById(R.id.fragment_recommend_channel2_item_mStatus);
			holder.title = (TextView) convertView
					.findViewById(R.id.fragment_recommend_channel2_item_mTitle);
			holder.title.setTextSize(13);
			holder.title.setTextColor(context.getResources().getColor(
					R.color.tabpager_index_text_color));
			convertView.setTag(holder);
		} else {
			holder = (ChannelItemHolder) convertView.getTag();
		}
		// A null item leaves the row's views as they were.
		if (item != null) {
			// The HimgM7 image is preferred when it is non-empty; otherwise the cover is used.
			if (!TextUtils.isEmpty(item.getHimgM7())) {
				holder.picture.setImage(item.getHimgM7());
			} else {
				holder.picture.setImage(item.getCover());
			}
			holder.title.setText(item.getTitle());
			holder.topic.setVisibility(View.GONE);
			holder.title.setLines(1);
			// The badge shows only for a non-null, non-empty subscript and is hidden otherwise, so
			// a recycled row loses an earlier badge.
			if (item.getSubscript() != null && !"".equals(item.getSubscript())) {
				holder.status.setVisibility(View.VISIBLE);
				holder.status.setText(item.getSubscript());
			} else {
				holder.status.setVisibility(View.GONE);
			}
			// On every bind, ColumnLayoutHelper sizes the picture for two columns with a spacing
			// of 8.
			ColumnLayoutHelper.applyColumnsWithSpacing(context, holder.picture,
					2, 8);
		}
		return convertView;
	}

	public void setPageType(int pageType) {
		this.pageType = pageType;
	}

	class ChannelItemHolder {
		ImageView topic;
		MyImageView picture;
		TextView title;
		TextView status;
	}

}
