/*
 * Lists the downloads table from DownloadsDao and refreshes on each content change while the
 * screen is resumed. The observer is registered in onResume, which also refreshes once, and
 * unregistered in onPause. refresh refills the downloads list in place, toggles the empty view and
 * notifies the adapter, which reads the same list by position. A tap plays only a completed row
 * whose file still exists, in the player screen started by class name. Delete goes to
 * DownloadController, and the list follows the table through the observer.
 */
package com.zalvafen.video.vr;

import android.content.Intent;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalvafen.video.ikanvr.R;
import com.zalvafen.video.vr.bean.DownloadInfo;
import com.zalvafen.video.vr.db.DownloadsDao;
import com.zalvafen.video.vr.download.Download;
import com.zalvafen.video.vr.download.DownloadController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The downloads, opened from the user centre: each row of the downloads table with its title,
 * progress and state, newest first, following the table's changes. A complete download plays from
 * its file; the button deletes a download and its file.
 */
public class OffLineActivity extends SimplePageActivity {
	public static final String PLAYER_CLASS = "com.zalvafen.video.vr.VideoPlayerLandActivity";

	private final List<DownloadInfo> downloads = new ArrayList<DownloadInfo>();
	private ListView list;
	private final DownloadAdapter adapter = new DownloadAdapter();
	/**
	 * The handler is on the main looper, so refresh touches the views on the UI thread.
	 */
	private final ContentObserver observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
		@Override
		public void onChange(boolean selfChange) {
			refresh();
		}
	};

	@Override
	protected int getTitleRes() {
		return R.string.title_offline;
	}

	@Override
	protected int getLayoutRes() {
		return R.layout.activity_offline;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		list = (ListView) findViewById(R.id.offline_list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				play(downloads.get(position));
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// notifyForDescendants is true, so changes to uris under contentUri also trigger a
		// refresh.
		getContentResolver().registerContentObserver(DownloadsDao.contentUri, true, observer);
		refresh();
	}

	@Override
	protected void onPause() {
		// Changes made while the screen is hidden are picked up by the refresh in the next
		// onResume.
		getContentResolver().unregisterContentObserver(observer);
		super.onPause();
	}

	void refresh() {
		downloads.clear();
		// A null result is taken as no downloads.
		List<DownloadInfo> all = DownloadsDao.getAllDownloads(this);
		if (all != null) {
			downloads.addAll(all);
		}
		findViewById(R.id.offline_empty).setVisibility(downloads.isEmpty() ? View.VISIBLE : View.GONE);
		adapter.notifyDataSetChanged();
	}

	private static boolean isComplete(DownloadInfo info) {
		// Status is stored as the enum ordinal, so this compares with COMPLETED's position in
		// DownloadStatus.
		return info.status == Download.DownloadStatus.COMPLETED.ordinal();
	}

	/** Plays a complete download from its file. */
	private void play(DownloadInfo info) {
		// Incomplete rows, and completed ones whose file is gone, are ignored without a message.
		if (!isComplete(info) || !new File(info.filePath).exists()) {
			return;
		}
		Bundle args = new Bundle();
		args.putString("localVideoPath", info.filePath);
		args.putString("contentId", info.contentId);
		args.putString("title", info.contentName);
		startActivity(new Intent().setClassName(this, PLAYER_CLASS).putExtras(args));
	}

	private class DownloadAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return downloads.size();
		}

		@Override
		public Object getItem(int position) {
			return downloads.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position serves as the id; rows have no stable ids.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row gets every text, the progress and the delete listener set again, so
			// nothing from its earlier download remains.
			View row = convertView != null ? convertView : getLayoutInflater().inflate(R.layout.offline_item, parent, false);
			final DownloadInfo info = downloads.get(position);
			// Example: 30 of 120 bytes gives 30*100/120 = 25; a total of 0 or less gives 0 instead
			// of dividing by zero.
			int percent = info.totalBytes > 0 ? (int) (info.currentBytes * 100 / info.totalBytes) : 0;
			((TextView) row.findViewById(R.id.offline_item_title)).setText(info.contentName);
			((ProgressBar) row.findViewById(R.id.offline_item_progress)).setProgress(percent);
			((TextView) row.findViewById(R.id.offline_item_state)).setText(isComplete(info) ? getString(R.string.offline_done)
					: info.status == Download.DownloadStatus.PAUSED.ordinal() ? getString(R.string.offline_paused)
					: getString(R.string.offline_progress, percent));
			row.findViewById(R.id.offline_item_delete).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Deletes by contentId, not by row position.
					DownloadController.getInstance().delete(info.contentId);
				}
			});
			return row;
		}
	}
}
