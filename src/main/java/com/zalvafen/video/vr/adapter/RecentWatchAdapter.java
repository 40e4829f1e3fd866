/*
 * Lists watch history entries with a cover, title, last watched time and how far playback got.
 * Rows reuse a RecentWatchViewHolder stored in the view's tag. When an entry has no cover URL, the
 * adapter looks up the LiveChannel with the same content id through a LiveChannelDao built on the
 * ORMLite helper, and falls back to the app icon if that gives none. setHistoryList swaps the
 * whole list and redraws.
 */
package com.zalvafen.video.vr.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.zalvafen.video.ikanvr.R;
import com.zalvafen.video.vr.beans.HistoryBean;
import com.zalvafen.video.vr.beans.staticbean.LiveChannel;
import com.zalvafen.video.vr.db.LiveChannelDao;
import com.zalvafen.video.vr.db.RichMediaDbHelper;
import com.zalvafen.video.vr.utils.MiscUtils;
import com.zalvafen.video.vr.utils.TimeUtils;
import com.zalvafen.view.MyImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class RecentWatchAdapter extends BaseAdapter
{
	public static final String TAG = RecentWatchAdapter.class.getSimpleName();
	//上下文对象
	private Context context;
	//观看历史列表
	private List<HistoryBean> historyList;
	private LiveChannelDao channelDao;

	/**
	 * Starts with no list, so getCount is 0 until setHistoryList supplies one.
	 */
	public RecentWatchAdapter(Context context)
	{
		this(context, null);
	}

	public RecentWatchAdapter(Context context, List<HistoryBean> historyList)
	{
		this.context = context;
		this.historyList = historyList;
		channelDao = new LiveChannelDao(OpenHelperManager.getHelper(context,RichMediaDbHelper.class));
	}

	public void setHistoryList(List<HistoryBean> list)
	{
		this.historyList = list;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return this.historyList == null ? 0 : this.historyList.size();
	}

	@Override
	public Object getItem(int position)
	{
		// A missing list or an out-of-range position returns null instead of throwing.
		return this.historyList != null && position >= 0 && position < this.historyList.size() ? this.historyList.get(position) : null;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@SuppressLint("SimpleDateFormat") @Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		RecentWatchViewHolder viewHolder = null;
		if (null == convertView)
		{
			convertView = LayoutInflater.from(this.context).inflate(R.layout.recently_watch_item, null);
			viewHolder = new RecentWatchViewHolder(convertView);
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (RecentWatchViewHolder) convertView.getTag();
		}
		HistoryBean item = historyList.get(position);
		if (TextUtils.isEmpty(item.getHimgM7()))  //如果历史的封面url为空
		{
			String poster = null;
			if (channelDao!=null){
				LiveChannel channel = channelDao.getLiveChannel(item.getContentId());  //去本地查找有没有存这个节目信息
				if (channel!=null)
				{
					poster = channel.getCover();
				}
			}
			// A cover that is empty or contains the text "null" counts as missing; the image is
			// then cleared and the app icon is shown as the background.
			if (!TextUtils.isEmpty(poster) && !poster.contains("null"))  //如果有 就显示封面
			{
				viewHolder.getPoster().setImage(poster);
			}else  //没有 显示icon
			{
				viewHolder.getPoster().setImage(null);
				viewHolder.getPoster().setBackgroundResource(R.drawable.icon);
			}
		}else{
			viewHolder.getPoster().setImage(item.getHimgM7());
		}
		viewHolder.getLengthText().setVisibility(View.GONE);
		viewHolder.getTitleText().setText(item.getContentName());
		// getTime is taken as epoch milliseconds, which is what the Date constructor expects, and
		// printed as year-month-day hour:minute:second in the device's time zone.
		viewHolder.getLastTimeText().setText("上次观看时间：" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(item.getTime())));
		// Entries of content type "3" hide the progress line; its text is still set below but not
		// shown.
		if ("3".equals(item.getContentType()))
		{
			viewHolder.getStatusText().setVisibility(View.GONE);
		}else
		{
			viewHolder.getStatusText().setVisibility(View.VISIBLE);
		}
		//如果历史总时长和播放时长相同 那么视为播放完成
		boolean done = item.getLength() == item.getPlayedtime();
		// setText resets the label before anything is appended, so a recycled row does not pile up
		// text. Playback counts as finished only when played time equals length exactly; with
		// length 3600 and played 3599 the played duration is shown in red instead of the finished
		// label.
		viewHolder.getStatusText().setText("播放至：");
		if (done)
		{
			viewHolder.getStatusText().append("完成");
		}
		else
		{
			viewHolder.getStatusText().append(MiscUtils.buildColoredText(TimeUtils.formatDuration(item.getPlayedtime()), "red", "12"));
		}
		return convertView;
	}

	/**
	 * Finds its child views once in the constructor; the length view is found here but getView
	 * always hides it.
	 */
	class RecentWatchViewHolder
	{
		private MyImageView poster;
		private TextView lengthText;
		private TextView titleText;
		private TextView statusText;
		private TextView lastTimeText;
		private View itemView;

		public TextView getLengthText()
		{
			return lengthText;
		}

		public RecentWatchViewHolder(View itemView)
		{
			this.itemView = itemView;
			initViews();
		}

		/**
		 * 初始化View
		 */
		private void initViews()
		{
			poster = (MyImageView) itemView.findViewById(R.id.watch_screenshot);
			lengthText = (TextView) itemView.findViewById(R.id.watch_screenshot_length);
			titleText = (TextView) itemView.findViewById(R.id.watch_content_title);
			statusText = (TextView) itemView.findViewById(R.id.watch_statu);
			lastTimeText = (TextView) itemView.findViewById(R.id.watch_last_time);
		}

		public View getItemView()
		{
			return itemView;
		}

		public MyImageView getPoster()
		{
			return poster;
		}

		public TextView getTitleText()
		{
			return titleText;
		}

		public TextView getStatusText()
		{
			return statusText;
		}

		public TextView getLastTimeText()
		{
			return lastTimeText;
		}
	}
}
