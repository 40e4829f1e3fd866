/*
 * Reuses ItemAdapter's cell views and adds only the tap, which passes the adapter's context and a
 * null second argument to the item's dealWithClickType.
 */
package com.zalvafen.video.vr.fragment.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.zalvafen.video.vr.beans.RecommendData;
import com.zalvafen.video.vr.view.adp.ItemAdapter;

import java.util.List;

/**
 * The cells of a page's second block of recommendations; tapping a cell opens its item.
 */
public class RecommendChildAdapter extends ItemAdapter {

	public RecommendChildAdapter(Activity activity, List<RecommendData> items) {
		super(activity, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		final RecommendData item = getItem(position);
		// The listener is set on every bind, so a recycled view opens its current item.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				item.dealWithClickType(context, null);
			}
		});
		return view;
	}
}
