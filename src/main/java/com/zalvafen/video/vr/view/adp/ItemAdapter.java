/*
 * Adapts a list of RecommendData to grid cells. It inflates item_recommend_cell only when no
 * recycled view comes in, and it sets the cover and title on every bind. Subclasses can reach
 * context and items.
 */
package com.zalvafen.video.vr.view.adp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvafen.video.ikanvr.R;
import com.zalvafen.video.vr.beans.RecommendData;
import com.zalvafen.view.MyImageView;

import java.util.List;

/**
 * Grid cells of recommendations: the cover and the title of each entry.
 */
public class ItemAdapter extends BaseAdapter {

    protected final Context context;
    /**
     * May be null; getCount then reports 0, so the grid asks for no cells.
     */
    protected List<RecommendData> items;

    public ItemAdapter(Context context, List<RecommendData> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public RecommendData getItem(int position) {
        // Unlike getCount, this has no null check; positions come from the grid within getCount.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an entry's id changes when the list shifts.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell keeps its views; only the image and the text are replaced below.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_recommend_cell, parent, false);
        }
        RecommendData item = items.get(position);
        ((MyImageView) convertView.findViewById(R.id.item_cell_cover)).setImage(item.getCover());
        ((TextView) convertView.findViewById(R.id.item_cell_title)).setText(item.getTitle());
        return convertView;
    }
}
