/*
 * Supplies the row of section titles at the top of the info page and highlights one of them. The
 * highlighted position is held in selectedIndex, which starts at 0, so the first title is
 * highlighted until setSelectedIndex is called; that setter redraws every row through
 * notifyDataSetChanged.
 */
package com.zalvafen.video.vr.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvafen.video.ikanvr.R;
import com.zalvafen.video.vr.beans.InfoTitle;

import java.util.List;

/**
 * 资讯页面顶部标题 adapter
 * 
 */
public class InfoTitleAdapter extends BaseAdapter {
	
	private Context context;
	private List<InfoTitle> titles;
	/**
	 * Position of the highlighted title; it is not checked against the list size, so an index past
	 * the end simply highlights no row.
	 */
	private int selectedIndex;

	public InfoTitleAdapter(Context context, List<InfoTitle> titles) {
		this.titles = titles;
		this.context = context;
	}

	@Override
	public int getCount() {
		return titles == null ? 0 : titles.size();
	}

	@Override
	public Object getItem(int position) {
		return titles == null ? null : titles.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		InfoTitle title = titles.get(position);

		TitleViewHolder holder;
		if (convertView == null) {
			holder = new TitleViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.info_home_title_item, null);
			holder.titleText = (TextView)convertView.findViewById(R.id.info_home_title);
			convertView.setTag(holder);
		} else {
			holder = (TitleViewHolder)convertView.getTag();
		}
		
		// Both branches set text color and background, so a recycled view that last showed the
		// highlighted title is reset to grey text on a transparent background.
		if(selectedIndex == position){
			holder.titleText.setTextColor(0xffffffff);
			holder.titleText.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.info_home_title_bg));
		}else{
			holder.titleText.setTextColor(0xff666666);
			holder.titleText.setBackgroundColor(0x00000000);
		}
		holder.titleText.setText(title.getTitle());
		return convertView;
	}

	class TitleViewHolder {
		TextView titleText;
	}
	
	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
		this.notifyDataSetChanged();
	}
}
