/*
 * Loads the user's favourites or watch history and shows them in one flat list, where heading
 * strings sit before the beans they group. Which of the two it shows comes from the intent extra,
 * read before the page's title is set. The edit button toggles the adapter's edit mode and the
 * delete button. Deleting joins the selected ids of three kinds into one comma list, sends it to
 * the matching service call, and reloads the list whether the call succeeds or fails.
 */
package com.zalvafen.video.vr;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvafen.callback.ResponseCallback;
import com.zalvafen.callback.favorite.FavoriteService;
import com.zalvafen.callback.favorite.FavoriteServiceImpl;
import com.zalvafen.video.ikanvr.R;
import com.zalvafen.video.vr.adapter.WatchHistoryAdapter;
import com.zalvafen.video.vr.beans.BaseEntity;
import com.zalvafen.video.vr.beans.FavoriteEntity;
import com.zalvafen.video.vr.beans.HistoryBean;
import com.zalvafen.video.vr.beans.Response;
import com.zalvafen.video.vr.utils.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The user's favourites (extra favorite_record_title 1) or watch history (2), under headings of
 * how long ago they were watched. In edit mode the chosen items are deleted on the server.
 */
public class FavoriteWatchRecordActivity extends SimplePageActivity implements View.OnClickListener {

	public static final String EXTRA_TITLE = "favorite_record_title";
	public static final int TYPE_FAVORITE = 1;
	public static final int TYPE_WATCH = 2;

	/**
	 * A mixed list of String headings and HistoryBean rows in display order. The adapter holds
	 * this same list, so changes show after notifyDataSetChanged.
	 */
	private final List<Object> items = new ArrayList<Object>();
	private final FavoriteService service = new FavoriteServiceImpl();
	private WatchHistoryAdapter adapter;
	private int type;
	private boolean editing;
	private TextView editButton;
	private View deleteButton;
	private View emptyView;

	@Override
	protected int getTitleRes() {
		return type == TYPE_FAVORITE ? R.string.title_favorite : R.string.title_watch_record;
	}

	@Override
	protected int getLayoutRes() {
		return R.layout.favorite_watch_record_layout;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate so that getTitleRes already sees it if the base page asks for
		// the title during creation. A missing extra means watch history.
		type = getIntent().getIntExtra(EXTRA_TITLE, TYPE_WATCH);
		super.onCreate(savedInstanceState);
		editButton = (TextView) findViewById(R.id.record_edit);
		deleteButton = findViewById(R.id.record_delete);
		emptyView = findViewById(R.id.record_empty);
		adapter = new WatchHistoryAdapter(this, items);
		((ListView) findViewById(R.id.record_list)).setAdapter(adapter);
		editButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		load();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.record_edit) {
			setEditing(!editing);
		} else if (v.getId() == R.id.record_delete) {
			deleteSelected();
		}
	}

	private void setEditing(boolean editing) {
		this.editing = editing;
		adapter.setEditMode(editing ? 1 : 0);
		editButton.setText(editing ? R.string.done : R.string.edit);
		deleteButton.setVisibility(editing ? View.VISIBLE : View.GONE);
	}

	private void load() {
		// A raw callback, because the result is cast to BaseEntity here. A missing info and a
		// failed request both lead to an empty list.
		ResponseCallback callback = new ResponseCallback() {
			@SuppressWarnings("unchecked")
			@Override
			public void onRequestSuccess(int requestId, Object result) {
				FavoriteEntity.FavoriteInfo info = ((BaseEntity<FavoriteEntity.FavoriteInfo>) result).getInfo();
				show(info == null ? null : info.getData());
			}

			@Override
			public void onRequestFail(int requestId, Response response) {
				show(null);
			}
		};
		if (type == TYPE_FAVORITE) {
			service.queryFavorites(callback);
		} else {
			service.queryWatchRecords(callback);
		}
	}

	/** Lists the items, each group under its heading. */
	private void show(List<HistoryBean> list) {
		items.clear();
		String heading = null;
		if (list != null) {
			for (HistoryBean bean : list) {
				String label = DateUtil.getDateLabel(DateUtil.DATE_TIME_FORMAT.format(new Date(bean.getTime())));
				// A heading is added only when the label differs from the previous one, so beans
				// already grouped by time get one heading per group. A null label adds no heading
				// and keeps the current one.
				if (label != null && !label.equals(heading)) {
					items.add(label);
					heading = label;
				}
				items.add(bean);
			}
		}
		adapter.notifyDataSetChanged();
		emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
		// With no items there is nothing to edit, so the edit button hides.
		editButton.setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);
	}

	private void deleteSelected() {
		StringBuilder ids = new StringBuilder();
		for (String typeIds : new String[]{adapter.getSelectedType1Ids(), adapter.getSelectedType2Ids(),
				adapter.getSelectedType3Ids()}) {
			if (!typeIds.isEmpty()) {
				// A comma goes only between non-empty parts: "3,4", "" and "9" give "3,4,9".
				ids.append(ids.length() == 0 ? "" : ",").append(typeIds);
			}
		}
		// With nothing selected, no request is sent and edit mode stays on.
		if (ids.length() == 0) {
			return;
		}
		ResponseCallback callback = new ResponseCallback<Response>() {
			@Override
			public void onRequestSuccess(int requestId, Response result) {
				// Success leaves edit mode. Failure keeps edit mode on but still reloads, so the
				// list matches the server.
				setEditing(false);
				load();
			}

			@Override
			public void onRequestFail(int requestId, Response response) {
				load();
			}
		};
		if (type == TYPE_FAVORITE) {
			service.deleteFavorites(ids.toString(), callback);
		} else {
			service.deleteWatchRecords(ids.toString(), callback);
		}
	}
}
