/*
 * Feeds a grid of info items, where each row shows an Info's title, description and cover, plus an
 * optional tag image. The tag is loaded only from an http or https URL ending in .jpg, .jpeg or
 * .png. Rows are inflated once and reused through an InfoViewHolder kept in the view's tag. Every
 * bound row is forced to the fixed height passed to the constructor.
 */
package com.zalvafen.video.vr.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvafen.video.ikanvr.R;
import com.zalvafen.video.vr.beans.Info;
import com.zalvafen.view.MyImageView;

import java.util.List;

/**
 * 资讯页面gridView adapter
 * 
 */
public class InfoGridAdapter extends BaseAdapter {
	
	private Context context;
	private List<Info> infos;
	private int itemHeight;

	public InfoGridAdapter(List<Info> infos, Context context, int itemHeight) {
		this.infos = infos;
		this.context = context;
		this.itemHeight = itemHeight;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view never asks getView for a position and the
		// unchecked infos.get there is never reached.
		return infos == null ? 0 : infos.size();
	}

	@Override
	public Object getItem(int position) {
		return infos == null ? null : infos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Info info = infos.get(position);

		InfoViewHolder holder;
		// A new row is inflated only when no recycled view is offered; its child views are looked
		// up once and cached in the holder, so later binds skip findViewById.
		if (convertView == null) {
			holder = new InfoViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.info_gridview_item,null);
			holder.titleText = (TextView) convertView.findViewById(R.id.info_title);
			holder.descriptionText = (TextView) convertView.findViewById(R.id.info_content);
			holder.coverImage = (MyImageView) convertView.findViewById(R.id.info_img);
			holder.tagImage = (MyImageView) convertView.findViewById(R.id.info_tag);
			convertView.setTag(holder);
		} else {
			holder = (InfoViewHolder)convertView.getTag();
		}

		holder.titleText.setText(info.getTitle());
		holder.descriptionText.setText(info.getDescription());
		holder.coverImage.setImage(info.getCover());
		
		//显示标签  网络 图片
		holder.tagImage.setImage(null);
		if(!TextUtils.isEmpty(info.getAspect())){
			String url = info.getAspect();
			if((url.startsWith("http://") || url.startsWith("https://")) && (url.endsWith(".jpg") || url.endsWith(".jpeg") || url.endsWith(".png"))){
				holder.tagImage.setImage(url);
			}
		}
		// Inflating with a null parent discards the layout's own size parameters, so the row
		// height is applied here on every bind, with the width left to wrap its content.
		convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, itemHeight));
		return convertView;
	}
	
	private Drawable getCategoryIcon(int aspect) {
		Drawable icon = null;
		switch (aspect) {
		case 1:
			icon = context.getResources().getDrawable(R.drawable.icon_law);
			break;
		case 2:
			icon = context.getResources().getDrawable(R.drawable.icon_life);
			break;
		case 3:
			icon = context.getResources().getDrawable(R.drawable.icon_livelihood);
			break;
		case 4:
			icon = context.getResources().getDrawable(R.drawable.icon_economy);
			break;
		}
		return icon;
	}

	class InfoViewHolder {
		MyImageView coverImage; //封面
		MyImageView tagImage;   //判断类型的小图标
		TextView titleText;     //标头
		TextView descriptionText;	//描述
	}
}
