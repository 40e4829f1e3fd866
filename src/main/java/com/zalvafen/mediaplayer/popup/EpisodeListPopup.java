/*
 * Shows a popup anchored to the bottom-right of the activity that lists the episodes from PlayData
 * and marks in red the row whose show number equals the stored series id. The constructor inflates
 * the layout, then configure() sets up touch and dismiss handling, then bindEpisodes() attaches
 * the adapter. showAtPosition sizes the popup from ScreenMetrics, shows it, posts message 31 and
 * registers a content observer on the downloads URI; dismissing posts 32 and unregisters that
 * observer. While registered, each change notifies the controller and re-reads the episode list.
 * Clicking an unmarked row builds a bundle for that episode, hands it to the listener set through
 * setListener, and closes the popup.
 */
package com.zalvafen.mediaplayer.popup;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.database.ContentObserver;
import android.os.Bundle;
import android.text.TextUtils;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalvafen.mediaplayer.config.ScreenMetrics;
import com.zalvafen.mediaplayer.data.PlayData;
import com.zalvafen.video.ikanvr.R;
import com.zalvafen.video.vr.beans.VideoDetailItem;
import com.zalvafen.video.vr.db.DownloadsDao;
import com.zalvafen.video.vr.fragment.VideoPlayerFragment;
import com.zalvafen.video.vr.utils.DisplayUtils;
import com.zalvafen.video.vr.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class EpisodeListPopup extends PopupWindow implements View.OnTouchListener {

	public static final String TAG = EpisodeListPopup.class.getName();
	/**
	 * Fraction of ScreenMetrics.width used as the popup width, e.g. 1080 * 0.22 = 237.6, which the
	 * int cast truncates to 237 px.
	 */
	private final float widthRatio = 0.22f;
	/**
	 * Fraction of ScreenMetrics.height used as the popup height; row heights in getView are
	 * derived from the same 0.85 factor.
	 */
	private final float heightRatio = 0.85f;
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<VideoDetailItem> episodes;
	private ListView episodeList;
	private EpisodeAdapter adapter;
	private PlayData playData = PlayData.getInstance();
	private PlayController controller = PlayController.getInstance();
	private int episodeCount;
	/**
	 * Compared with each row's parsed show number to decide which row is drawn red.
	 */
	private int seriesId;
	/**
	 * The Handler binds to the constructing thread's looper, so onChange runs there;
	 * deliverSelfNotifications returning true means changes this process makes are reported too.
	 */
	private ContentObserver observer = new ContentObserver(new Handler()) {
		@Override
		public boolean deliverSelfNotifications() {
			return true;
		}

		@Override
		public void onChange(boolean selfChange) {
			// The controller is notified before refresh() re-reads the list.
			controller.notifyDataChanged();
			refresh();
		}
	};
	private VideoPlayerFragment.BundleCallback listener;
	public EpisodeListPopup(Context context) {
		super(context);
		this.context = context;
		inflater = LayoutInflater.from(context);
		View root = inflater.inflate(R.layout.popupwin_video_list2, null);
		// configure() must run before bindEpisodes(), because bindEpisodes() sets the adapter on
		// the ListView that configure() looks up.
		configure(root);
		bindEpisodes();
		setContentView(root);
	}
	
	public void setListener(VideoPlayerFragment.BundleCallback listener) {
		this.listener = listener;
	}

	private void configure(View root) {
		setTouchable(true);
		setTouchInterceptor(this);
		root.setFocusableInTouchMode(true);
		// Dismissal is where the observer registered in showAtPosition is removed, so it stays
		// registered only while the popup is shown.
		setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				controller.postMessage(32, null);
				context.getContentResolver().unregisterContentObserver(observer);
			}
		});
		episodeList = (ListView) root.findViewById(R.id.video_episode_list);
	}

	private void bindEpisodes() {
		// Outside episode mode, episodes stays null and the adapter reports zero rows.
		if (playData.isEpisode()) {
			seriesId = playData.getSeriesId();
			episodes = playData.getEpisodeList();
			if (episodes != null) {
				episodeCount = episodes.size();
			}
		}

		adapter = new EpisodeAdapter(context, episodes);
		episodeList.setAdapter(adapter);
	}
	
	/**
	 * Replaces the adapter's list reference with the current one from PlayData, then redraws the
	 * rows.
	 */
	public void refresh() {
		episodes = playData.getEpisodeList();
		adapter.episodes = episodes;
		adapter.notifyDataSetChanged();
	}

	public void showAtPosition(int offsetX, int offsetY) {
		// Reads the top activity of the foremost running task to check whether this activity is in
		// front.
		ActivityManager manager = (ActivityManager) ((Activity) context).getSystemService(Activity.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> list = manager.getRunningTasks(1);
		// Show only while this activity is on top of its task
		if ((list != null && list.size() > 0 && !list.get(0).topActivity.equals(((Activity) context).getComponentName()))
				|| ((Activity) context).isFinishing())
			return;
		// Offsets arrive in dp and are converted to pixels.
		offsetX = DisplayUtils.dpToPx(offsetX);
		offsetY = DisplayUtils.dpToPx(offsetY);
		setWidth((int) (ScreenMetrics.width * widthRatio));
		setHeight((int) (ScreenMetrics.height * heightRatio));
		setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.video_type1_bj));
		// With RIGHT | BOTTOM gravity, the offsets are measured inward from the bottom-right
		// corner of the decor view.
		showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.RIGHT | Gravity.BOTTOM, offsetX, offsetY);
		update();
		controller.postMessage(31, null);
		// notifyForDescendants is true, so changes to URIs below DownloadsDao.contentUri also
		// trigger onChange.
		context.getContentResolver().registerContentObserver(DownloadsDao.contentUri, true, observer);
	}

	public void showAtDefault() {
		showAtPosition(0, 0);
	}

	private void closeList() {
		dismiss();
	}

	public class EpisodeViewHolder {
		public TextView label;
	}

	/**
	 * Keeps its own list reference, which refresh() swaps out; getCount returns 0 while that list
	 * is null.
	 */
	public class EpisodeAdapter extends BaseAdapter {

		private Context context;
		private ArrayList<VideoDetailItem> episodes;

		public EpisodeAdapter(Context context, ArrayList<VideoDetailItem> eps) {
			this.context = context;
			this.episodes = eps;
		}

		@Override
		public int getCount() {
			return episodes != null ? episodes.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the VideoDetailItem.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			EpisodeViewHolder holder;
			View episodeView = convertView;
			if (episodeView == null) {
				holder = new EpisodeViewHolder();
				episodeView = inflater.inflate(R.layout.episode_list_item, null);
				// Each row is one tenth of the popup height, so about ten rows fit: a height of
				// 1080 gives 918 / 10 = 91.8, truncated to 91 px.
				episodeView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
						(int) ((ScreenMetrics.height * 0.85) / 10)));
				holder.label = (TextView) episodeView.findViewById(R.id.episode_list_item_text);
				episodeView.setTag(holder);
			} else {
				holder = (EpisodeViewHolder) convertView.getTag();
			}

			// The colour is set on every bind because recycled views keep the colour of their
			// previous row.
			if (!TextUtils.isEmpty(episodes.get(position).getShowNum()) && Integer.valueOf(episodes.get(position).getShowNum()) == seriesId) {
				holder.label.setTextColor(context.getResources().getColor(R.color.red));
			} else {
				holder.label.setTextColor(context.getResources().getColor(R.color.white));
			}
			holder.label.setText("第" + episodes.get(position).getShowNum() + "集");

			// A new listener is set on each bind so that it captures this row's position.
			episodeView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					EpisodeViewHolder holder = (EpisodeViewHolder) v.getTag();
					// The current episode is highlighted in red and is not switched to again
					if (holder.label.getCurrentTextColor() == context.getResources().getColor(R.color.red)) {
						return;
					}

					Bundle bundle = new Bundle();
					// The play bundle's entries go into a new Bundle, so the overrides below leave
					// PlayData's bundle unchanged.
					bundle.putAll(playData.getPlayBundle());
					if (bundle != null) {
						VideoDetailItem item = episodes.get(position);
						bundle.putString("contentId", item.getContentId());
						bundle.putString("productId", item.getProductId());
						bundle.putString("title", item.getTitle());
						
						bundle.putBoolean("isRefreshExp", true);
						// The list index, not the show number, is passed as the next episode.
						bundle.putInt("nextEpisode", position);
						bundle.putString("siteFolderId", item.getSitefolderid());
						
						if (listener != null) {
							listener.matches(bundle);
						}
							
					}
					// The popup closes after any click on an unmarked row, even when no listener
					// is set.
					closeList();
				}

			});

			return episodeView;

		}

	}

	@Override
	public boolean onTouch(View view, MotionEvent e) {
		Logger.verbose(TAG, "onTouch arg1 = " + e);
		
		// Every touch on the popup is reported to the controller; returning false leaves normal
		// touch handling in place.
		controller.sendMessage(PlayController.MSG_TOUCH, null);
		return false;
	}

}
