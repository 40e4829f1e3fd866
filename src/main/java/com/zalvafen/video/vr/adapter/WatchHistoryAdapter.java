/*
 * Shows watch history as a flat list mixing String date headers with HistoryBean rows, and
 * supports an edit mode with checkboxes for picking entries. getItemViewType tells the two apart
 * by the entry's class, and getView inflates and binds the matching layout, relying on the list
 * view to hand back only recycled views of the same type. Selection is stored on each bean's
 * isSelected flag through the checkbox listener. The getSelectedType*Ids methods read those flags
 * back as comma-separated content ids per content type.
 */
package com.zalvafen.video.vr.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.zalvafen.video.ikanvr.R;
import com.zalvafen.video.vr.beans.HistoryBean;
import com.zalvafen.video.vr.beans.staticbean.LiveChannel;
import com.zalvafen.video.vr.db.LiveChannelDao;
import com.zalvafen.video.vr.db.RichMediaDbHelper;
import com.zalvafen.video.vr.utils.AppContextHolder;
import com.zalvafen.video.vr.utils.TimeUtils;
import com.zalvafen.view.MyImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class WatchHistoryAdapter extends BaseListAdapter
{
	public static final String TAG = WatchHistoryAdapter.class.getSimpleName();
	private static final int TYPE_TIME = 0;
	private static final int TYPE_HISTORY = 1;
	private static final int TYPE_EXTRA = 2;
	private Context context;
	private List<Object> items;
	private LiveChannelDao channelDao;
	/**
	 * 1 turns on edit mode, which shows row checkboxes; any other value hides them.
	 */
	private int editMode = 0;
	/**
	 * Two types, matching the 0 and 1 that getItemViewType returns; the list view keeps a separate
	 * recycle pool per type, so a header view is never passed in for a history row.
	 */
	private int viewTypeCount = 2;

	public WatchHistoryAdapter(Context context, List<Object> items)
	{
		this.context = context;
		this.items = items;
		channelDao = new LiveChannelDao(OpenHelperManager.getHelper(context,RichMediaDbHelper.class));
	}

	public WatchHistoryAdapter(Context context)
	{
		this(context, null);
	}

	@Override
	public int getItemViewType(int position)
	{
		// Anything that is not a String is taken to be a HistoryBean, so the list must hold only
		// Strings and HistoryBeans, because the binding and selection code casts every non-String
		// entry.
		if (items.get(position) instanceof String)
		{
			return TYPE_TIME;
		}
		else
		{
			return TYPE_HISTORY;
		}
	}

	@Override
	public int getViewTypeCount()
	{
		return viewTypeCount;
	}

	public String getSelectedType3Ids()
	{
		// Joins with commas the ids of selected beans of content type "3", skipping headers. With
		// selected ids 5 and 9 it returns "5,9", and with nothing selected an empty string. The
		// two methods below do the same for types "2" and "1".
		StringBuffer type3Ids = new StringBuffer();
		boolean isFirst = true;
		for (int i = 0; i < items.size(); i++)
		{
			if(items.get(i) instanceof String) continue;
			String type = ((HistoryBean)items.get(i)).getContentType();
			if("3".equals(type) && ((HistoryBean)items.get(i)).isSelected) {
				type3Ids.append(isFirst?"":",");
				type3Ids.append(((HistoryBean)items.get(i)).getContentId());
				isFirst = false;
			}
		}
		return type3Ids.toString();
	}

	public String getSelectedType2Ids()
	{
		StringBuffer type2Ids = new StringBuffer();
		boolean isFirst = true;
		for (int i = 0; i < items.size(); i++)
		{
			if(items.get(i) instanceof String) continue;
			String type = ((HistoryBean)items.get(i)).getContentType();
			if("2".equals(type) && ((HistoryBean)items.get(i)).isSelected) {
				type2Ids.append(isFirst?"":",");
				type2Ids.append(((HistoryBean)items.get(i)).getContentId());
				isFirst = false;
			}
		}
		return type2Ids.toString();
	}

	public String getSelectedType1Ids()
	{
		StringBuffer type1Ids = new StringBuffer();
		boolean isFirst = true;
		for (int i = 0; i < items.size(); i++)
		{
			if(items.get(i) instanceof String) continue;
			String type = ((HistoryBean)items.get(i)).getContentType();
			if("1".equals(type) && ((HistoryBean)items.get(i)).isSelected) {
				type1Ids.append(isFirst?"":",");
				type1Ids.append(((HistoryBean)items.get(i)).getContentId());
				isFirst = false;
			}
		}

		return type1Ids.toString();
	}

	public void setEditMode(int editMode)
	{
		this.editMode = editMode;
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		// A null list counts as empty, which keeps getItemViewType and getView, both reading items
		// directly, from being called.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position)
	{
		return items != null && position >= 0 && position < items.size() ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@SuppressLint({"SimpleDateFormat", "InflateParams"})
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A new view is built only when none is recycled; header and history layouts each get
		// their own holder, stored in the view's tag.
		switch (getItemViewType(position))
		{
		case TYPE_TIME:
			TimeGradeViewHolder timeGradeViewHolder = null;

			if (null == convertView)
			{
				timeGradeViewHolder = new TimeGradeViewHolder();
				convertView = View.inflate(context, R.layout.timegrad_watch_item_new, null);
				timeGradeViewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.time_checkbox);
				timeGradeViewHolder.gradeText = (TextView) convertView.findViewById(R.id.time_grade);
				convertView.setTag(timeGradeViewHolder);
			}
			else
			{
				timeGradeViewHolder = (TimeGradeViewHolder) convertView.getTag();
			}
			bindTimeGrade(timeGradeViewHolder, position);
			break;
		case TYPE_HISTORY:

			RecentViewHolder recentViewHolder = null;
			if (null == convertView)
			{
				recentViewHolder = new RecentViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.recently_watch_item_new, null);
				recentViewHolder.checkBox  = (CheckBox) convertView.findViewById(R.id.checkBox);
				recentViewHolder.poster = (MyImageView) convertView.findViewById(R.id.myImageView);
				recentViewHolder.lengthText = (TextView) convertView.findViewById(R.id.tv_length);
				recentViewHolder.titleText = (TextView) convertView.findViewById(R.id.tv_title);
				recentViewHolder.watchedTimeText = (TextView) convertView.findViewById(R.id.tv_watched_time);
				recentViewHolder.lastWatchedText = (TextView) convertView.findViewById(R.id.tv_last_watched_time);
				convertView.setTag(recentViewHolder);
			}
			else
			{
				recentViewHolder = (RecentViewHolder) convertView.getTag();
			}
			bindHistory(recentViewHolder, position);
			break;
		default:
			break;
		}


		return convertView;
	}

	private void bindTimeGrade(TimeGradeViewHolder viewHolder, int position)
	{
		String timeGradeText = (String) items.get(position);
		TextView timeGradeTextView = viewHolder.gradeText;
		timeGradeTextView.setText(timeGradeText);
		// INVISIBLE keeps the checkbox's space in edit mode while GONE drops it, so the header
		// text shifts between the two modes.
		if (1 == editMode)
		{
			viewHolder.checkBox.setVisibility(View.INVISIBLE);
		}
		else
		{
			viewHolder.checkBox.setVisibility(View.GONE);
		}
	}

	@SuppressLint("SimpleDateFormat")
	private void bindHistory(RecentViewHolder viewHolder, int position)
	{
		// Poster size follows the screen width: the width is 7/24 of it and the height 112/200 of
		// that width, both with integer division, so a screen width of 1080 gives 315 by 176.
		ViewGroup.LayoutParams params = viewHolder.poster.getLayoutParams();
		int screenWidth = AppContextHolder.getInstance().getScreenWidth();
		params.width = screenWidth * 7 / 24 ;
		params.height = params.width * 112 / 200;
		viewHolder.poster.setLayoutParams(params);
		final HistoryBean bean = (HistoryBean) items.get(position);
		String coverUrl = null;
		// Without a stored cover, the LiveChannel with the same content id supplies one; if none
		// is found the image is set to null.
		if (TextUtils.isEmpty(bean.getHimgM7()))
		{
			if (channelDao!=null){
				LiveChannel channel = channelDao.getLiveChannel(bean.getContentId());
				if (channel!=null)
				{ 
					coverUrl = channel.getCover(); 
				}
			}
			viewHolder.poster.setImage(coverUrl);

		}else{
			viewHolder.poster.setImage(bean.getHimgM7());
		}
		viewHolder.titleText.setText(bean.getContentName());
		// Type "3" shows watched duration and last watched time, and type "1" shows percent
		// watched and total length. Every other type hides all three lines. Each branch sets all
		// three visibilities, so a recycled row does not keep another type's lines.
		if ("3".equals(bean.getContentType()))
		{
			viewHolder.lengthText.setVisibility(View.GONE);
			viewHolder.lastWatchedText.setVisibility(View.VISIBLE);
			viewHolder.watchedTimeText.setVisibility(View.VISIBLE);
			viewHolder.watchedTimeText.setText(String.format(context.getString(R.string.user_center_guankanshichang), TimeUtils.formatPlayedDuration(bean.getPlayedtime())));
			// The last watch time is first formatted as a date string from epoch milliseconds,
			// then handed with the played time to formatLastWatched.
			String timeText = TimeUtils.formatLastWatched(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(bean.getTime())),bean.getPlayedtime());
			viewHolder.lastWatchedText.setText(context.getString(R.string.user_center_shangci) + timeText);

		}else if("1".equals(bean.getContentType())){
			long duration = bean.getLength();
			long playedTime = bean.getPlayedtime();

			viewHolder.lastWatchedText.setVisibility(View.GONE);
			viewHolder.watchedTimeText.setVisibility(View.VISIBLE);
			// Played time and length are turned into doubles for formatPercent.
			String percent = TimeUtils.formatPercent(Double.valueOf(String.valueOf(playedTime)),Double.valueOf(String.valueOf(duration)));
			viewHolder.watchedTimeText.setText(String.format(context.getString(R.string.user_center_guankanzhi),percent));
			viewHolder.lengthText.setVisibility(View.VISIBLE);
			viewHolder.lengthText.setText(TimeUtils.formatDuration(duration));

		}else{
			// Other types show neither length, watched time nor last watch time.
			viewHolder.lengthText.setVisibility(View.GONE);
			viewHolder.watchedTimeText.setVisibility(View.GONE);
			viewHolder.lastWatchedText.setVisibility(View.GONE);
		}


        // The listener for this row's bean is attached before setChecked, so the restored check
        // state is written back to this bean and not to the bean the recycled view showed before.
        if (1 == editMode)
        {
            viewHolder.checkBox.setVisibility(View.VISIBLE);
            viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    bean.isSelected = isChecked;
                }
            });
            viewHolder.checkBox.setChecked(bean.isSelected);
        }
        else
        {
            // Outside edit mode the box is shown unchecked and hidden.
            viewHolder.checkBox.setChecked(Boolean.FALSE);
            viewHolder.checkBox.setVisibility(View.GONE);
        }

	}

	class TimeGradeViewHolder
	{
		private CheckBox checkBox;
		private TextView gradeText;

	}

	class RecentViewHolder
	{
		private CheckBox checkBox;
		private MyImageView poster;         //封面
		private TextView lengthText;        //总时长
		private TextView titleText;         //标题
		private TextView watchedTimeText;   //观看时长
		private TextView lastWatchedText;   //上次观看时间
	}
}
