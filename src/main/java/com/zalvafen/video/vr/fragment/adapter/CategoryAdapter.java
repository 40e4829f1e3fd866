/*
 * Builds one list row per category from two lists matched by index. The size of picks sets the row
 * count, and the mores entry at the same index, if there is one, titles the row. Each row's cells
 * are rebuilt on every bind, so a recycled row keeps no cells or taps from the category it showed
 * before.
 */
package com.zalvafen.video.vr.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvafen.video.ikanvr.R;
import com.zalvafen.video.vr.beans.RecommendData;

import java.util.List;

/**
 * One row per category: its "more" entry as the row title and the items picked for it; each
 * opens on a tap.
 */
public class CategoryAdapter extends BaseAdapter {

    private final Context context;
    /**
     * One inner list per row; its size is the number of cells in that row.
     */
    private final List<List<RecommendData>> picks;
    /**
     * This list may be shorter than picks; rows past its end get an empty title that can't be
     * tapped.
     */
    private final List<RecommendData> mores;

    public CategoryAdapter(Context context, List<List<RecommendData>> picks, List<RecommendData> mores) {
        this.context = context;
        this.picks = picks;
        this.mores = mores;
    }

    @Override
    public int getCount() {
        return picks.size();
    }

    @Override
    public List<RecommendData> getItem(int position) {
        return picks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_category_row, parent, false);
        }
        TextView title = (TextView) convertView.findViewById(R.id.category_title);
        // With 5 picks and 3 mores, rows 3 and 4 get null here.
        RecommendData more = position < mores.size() ? mores.get(position) : null;
        bind(title, more);
        LinearLayout row = (LinearLayout) convertView.findViewById(R.id.category_items);
        // A recycled row still holds the previous category's cells until they are removed here.
        row.removeAllViews();
        for (RecommendData item : picks.get(position)) {
            TextView cell = new TextView(context);
            // Width 0 with weight 1 gives every cell an equal share of the row, so three items
            // each take a third.
            row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            bind(cell, item);
        }
        return convertView;
    }

    private void bind(TextView view, final RecommendData data) {
        view.setText(data == null ? "" : data.getTitle());
        // Clearing the listener for null data stops a recycled view from opening the item it
        // showed before.
        view.setOnClickListener(data == null ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                data.dealWithClickType(context, null);
            }
        });
    }
}
