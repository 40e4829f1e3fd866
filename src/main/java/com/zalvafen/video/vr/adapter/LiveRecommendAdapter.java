/*
 * Shows up to six live recommendations, each with a poster, title, time range and an action
 * button. The button's look and click target depend on whether the item is live now (liveType 1)
 * or a preview (liveType 2). Every click goes through ItemClickListener: the detail type calls the
 * item's dealWithClickType, and the other type runs bookTixing, which toggles a stored reminder
 * for previews or opens a live item. Reminders are looked up in MessageDao by a key built from
 * start time, a fixed label and title, and getView and bookTixing build it the same way so the
 * button state matches the stored reminder.
 */
package com.zalvafen.video.vr.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvafen.video.ikanvr.R;
import com.zalvafen.video.vr.beans.RecommendData;
import com.zalvafen.video.vr.db.MessageDao;
import com.zalvafen.video.vr.utils.AppContextHolder;
import com.zalvafen.video.vr.utils.MiscUtils;
import com.zalvafen.video.vr.utils.TimeUtils;
import com.zalvafen.view.MyImageView;

import java.util.ArrayList;
import java.util.List;

public class LiveRecommendAdapter extends BaseAdapter{
	private Context context;
	private static final String NEW_LIVE_LABEL = "新直播";
	private List<RecommendData> recommendList = new ArrayList<RecommendData>();
	private String pageName;
	
	
	public class LiveViewHolder
	{
		MyImageView poster; //封面
		TextView nameText;      //名称
		TextView timeText;      //时间
		TextView actionButton;  //设置闹钟 观看回放直播     
		TextView lineView;      //底部线条
		RelativeLayout topLayout;     //整个item
		boolean selected = false;

	}
	
	/**
	 * Copies only the first six entries into its own list, so a source of 10 items yields 6 rows
	 * and a source of 4 yields 4; adding or removing items in the source list afterwards does not
	 * change this adapter's rows.
	 */
	public LiveRecommendAdapter(Context context, List<RecommendData> recommendList, ArrayList<Integer> movieList,String pageName){
		super();
		this.context = context;
		this.pageName = pageName;
		for(int i=0;i<recommendList.size();i++){  //如果传过来的recommendList大于6就只要前6个
			if(i<6){
				this.recommendList.add(recommendList.get(i));
			}
		} 
	}

	@Override
	public int getCount() {
		return recommendList.size();
	}

	@Override
	public Object getItem(int position) {
		return recommendList.get(position);
	}
	public void refresh(int position){
		this.notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LiveViewHolder holder = null;
		if(null==convertView){
			holder = new LiveViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.fragment_recommend_new0_variety_item, null);
			holder.poster = (MyImageView) convertView.findViewById(R.id.home_variety_img);
			holder.nameText = (TextView) convertView.findViewById(R.id.home_variety_name);
			holder.timeText = (TextView) convertView.findViewById(R.id.home_variety_time);
			holder.actionButton = (TextView) convertView.findViewById(R.id.home_variety_bt);
			holder.lineView = (TextView) convertView.findViewById(R.id.variety_line);
			holder.topLayout = (RelativeLayout) convertView.findViewById(R.id.v_top_lay);
			convertView.setTag(holder);
		}else{
			holder = (LiveViewHolder) convertView.getTag();
		}
		holder.poster.setImage(recommendList.get(position).getCover());
		holder.nameText.setText(recommendList.get(position).getTitle());
		// Recycled rows may still carry listeners from another item, so all three click targets
		// are cleared and made non-clickable first. setOnClickListener also makes a view
		// clickable, so only the branches below turn clickability back on where they attach a
		// listener.
		convertView.setOnClickListener(null);
		convertView.setClickable(false);
		holder.topLayout.setOnClickListener(null);
		holder.topLayout.setClickable(false);
		holder.actionButton.setOnClickListener(null);
		holder.actionButton.setClickable(false);
		// For an item that is live now the whole row is the click target; its listener type sends
		// the click to bookTixing, whose liveType 1 case opens the item.
		if(recommendList.get(position).getLiveType()==1){//直播中
			holder.actionButton.setText(context.getString(R.string.home_enter_live));
			holder.actionButton.setBackgroundResource(R.drawable.home_sport_btn_05);
			holder.actionButton.setTextColor(0xffffffff);
			holder.timeText.setText(TimeUtils.formatLiveTime(recommendList.get(position).getStartTime(), recommendList.get(position).getEndTime(),false));
			convertView.setOnClickListener(new ItemClickListener(recommendList.get(position), ItemClickListener.TYPE_BOOK_TIXING,holder.actionButton));
		}else if(recommendList.get(position).getLiveType()==2){//预告
			holder.actionButton.setText(context.getString(R.string.home_book_tixing));
			// Must match the title built in bookTixing, otherwise hasReminder would not find the
			// reminder that the button adds or removes.
			String title = recommendList.get(position).getStartTime()+"直播："+recommendList.get(position).getTitle();
			if(MessageDao.hasReminder(context, title, recommendList.get(position).getContentId())){
				holder.actionButton.setBackgroundResource(R.drawable.livepaly_btn_down);
				holder.actionButton.setText(R.string.new_vision_remove_remind);
				holder.actionButton.setTextColor(context.getResources().getColor(R.color.red));
			}else{
				holder.actionButton.setBackgroundResource(R.drawable.home_sport_clock_bg);
				holder.actionButton.setTextColor(0xff000000);
			}
			holder.timeText.setText(TimeUtils.formatLiveTime(recommendList.get(position).getStartTime(), recommendList.get(position).getEndTime(),true));
			// With no cover action (click type -1 or an empty parameter) the whole row toggles the
			// reminder; otherwise the cover area opens the detail and only the button toggles the
			// reminder.
			if(recommendList.get(position).getCoverClickType()==-1 || TextUtils.isEmpty(recommendList.get(position).getCoverParam())){
				convertView.setOnClickListener(new ItemClickListener(recommendList.get(position),ItemClickListener.TYPE_BOOK_TIXING,holder.actionButton));
			}else {
				 holder.topLayout.setOnClickListener(new ItemClickListener(recommendList.get(position),ItemClickListener.TYPE_ENTER_DETAIL));
				 holder.actionButton.setOnClickListener(new ItemClickListener(recommendList.get(position),ItemClickListener.TYPE_BOOK_TIXING,holder.actionButton));
			}
			
			
		}
		return convertView;
	}  
	
	/**
	 * Each listener captures one item and the row's button at bind time, so a row rebound to
	 * another item gets fresh listeners from getView.
	 */
	private class ItemClickListener implements View.OnClickListener
	{//处理点击事件
		public static final int TYPE_ENTER_DETAIL = 1;//进入直播
		public static final int TYPE_BOOK_TIXING = 2;//预约提醒
		private TextView button;
		private Bundle params = null;
		private RecommendData data = null;
		private int clickType;
		public ItemClickListener(RecommendData xData, int xType)
		{
			params = MiscUtils.recommendToBundle(xData);
			data = xData;
			clickType = xType;
		}
		
		public ItemClickListener(RecommendData xData, int xType,TextView button)
		{
			params = MiscUtils.recommendToBundle(xData);
			data = xData;
			clickType = xType;
			this.button = button;
		}

		@Override
		public void onClick(View v)
		{
			if (clickType==TYPE_ENTER_DETAIL)
			{//进入直播
				data.dealWithClickType(context, null);
			}
			else
			{
				bookTixing(data,button);
			}
		}
		/**
		 * A preview with a stored reminder is cancelled and its record deleted under the key
		 * getReminderKey returns. A preview without one gets a reminder added and is then opened,
		 * and a live item is just opened. The button is restyled in place so it shows the new
		 * state at once; any other liveType only logs the event.
		 */
		private void bookTixing(RecommendData data,TextView button){
			//埋点
			MiscUtils.logPlayerState(10036, "新直播-"+pageName, data.getTitle());
			String title = data.getStartTime()+"直播："+data.getTitle();
			if(data.getLiveType()==2 && MessageDao.hasReminder(context, title, data.getContentId())){//预告
				//取消预约提醒
				MiscUtils.cancelLiveReminder(context, data);
				String time = MessageDao.getReminderKey(context, title, data.getContentId());
				MessageDao.deleteReminder(context, time);
				button.setBackgroundResource( R.drawable.home_sport_clock_bg);
				button.setTextColor(0xff000000);
				button.setText(context.getString(R.string.home_book_tixing));
			}else if(data.getLiveType()==2){//添加预约提醒
				MiscUtils.addLiveReminder(context, data);
				button.setBackgroundResource(R.drawable.livepaly_btn_down);
				button.setTextColor(context.getResources().getColor(R.color.red));
				button.setText(R.string.new_vision_remove_remind);
				data.dealWithClickType(AppContextHolder.getInstance().getContext(), null);

			}else if(data.getLiveType()==1){//正在直播
				data.dealWithClickType(AppContextHolder.getInstance().getContext(), null);

			}
		}
	}
}
