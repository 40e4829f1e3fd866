/*
 * Binds each keyword of a LinkedList to a search_history_item row. A tap hides the keyboard and
 * makes the hosting screen search that keyword again, so the context must be a SearchActivity,
 * which the click casts it to. notifyDataSetChanged is overridden to also hide the clear-history
 * view when the list is empty and show it otherwise. That view is optional and is set through
 * setClearHistoryView.
 */
package com.zalvafen.video.vr.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvafen.video.ikanvr.R;
import com.zalvafen.video.vr.SearchActivity;
import com.zalvafen.video.vr.utils.MiscUtils;

import java.util.LinkedList;

/**
 * The search history rows, newest first. Tapping a row searches its text again; the clear button
 * is shown only while there are rows.
 */
public class HistoryAdapter extends BaseAdapter {

	private final Context context;
	/**
	 * Shared with the caller, which edits it and then calls notifyDataSetChanged.
	 */
	private final LinkedList<String> keywords;
	private final EditText searchInput;
	private TextView clearHistoryView;

	public HistoryAdapter(Context context, LinkedList<String> keywords, EditText searchInput) {
		this.context = context;
		this.keywords = keywords;
		this.searchInput = searchInput;
	}

	public void setClearHistoryView(TextView clearHistoryView) {
		this.clearHistoryView = clearHistoryView;
	}

	@Override
	public int getCount() {
		return keywords.size();
	}

	@Override
	public Object getItem(int position) {
		return keywords.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.search_history_item, parent, false);
		}
		final String keyword = keywords.get(position);
		((TextView) convertView.findViewById(R.id.tv_history_content)).setText(keyword);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps that MiscUtils counts as rapid are ignored entirely.
				if (!MiscUtils.isRapidClick()) {
					MiscUtils.hideKeyboard(searchInput);
					SearchActivity activity = (SearchActivity) context;
					// The typing flag is cleared first, then the keyword is put into the search,
					// then the search starts with code 3.
					activity.isTyping = false;
					activity.setSearchKeyword(keyword);
					activity.startSearch(3);
				}
			}
		});
		return convertView;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// Until setClearHistoryView is called this is null, and only the list itself is refreshed.
		if (clearHistoryView != null) {
			clearHistoryView.setVisibility(keywords.isEmpty() ? View.GONE : View.VISIBLE);
		}
	}
}
