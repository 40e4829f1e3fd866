/*
 * Shows each string of the public suggestions list as a padded TextView. Callers fill that list
 * themselves and then notify. A tap posts a message with what MSG_SELECT_INDEX to the given
 * handler. Under SELECT_INDEX_KEY it carries the tapped address's text, not its index.
 */
package com.zalvafen.video.vr.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The e-mail addresses offered under the account field; a tap on one sends it to the handler
 * (what 1, "selIndex" in the message's data).
 */
public class EmailSuggestionAdapter<T> extends BaseAdapter {

	private static final int MSG_SELECT_INDEX = 1;
	private static final String SELECT_INDEX_KEY = "selIndex";

	/**
	 * Public and mutable: callers add or clear entries here, then call notifyDataSetChanged.
	 */
	public final List<String> suggestions = new ArrayList<String>();
	private final Context context;
	private final Handler handler;

	public EmailSuggestionAdapter(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	@Override
	public int getCount() {
		return suggestions.size();
	}

	@Override
	public Object getItem(int position) {
		return suggestions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled view is reused only when it is a TextView; anything else is replaced by a new
		// one.
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		// 10 dp in pixels; at density 2.0 this gives 20 px on every side.
		int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
		view.setPadding(pad, pad, pad, pad);
		view.setText(suggestions.get(position));
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = handler.obtainMessage(MSG_SELECT_INDEX);
				Bundle data = new Bundle();
				// The entry is read when tapped, not when the row was drawn.
				data.putString(SELECT_INDEX_KEY, suggestions.get(position));
				msg.setData(data);
				handler.sendMessage(msg);
			}
		});
		return view;
	}
}
