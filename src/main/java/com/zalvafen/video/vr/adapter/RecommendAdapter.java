package com.zalvafen.video.vr.adapter;

import android.content.Context;

import com.zalvafen.video.vr.beans.RecommendData;
import com.zalvafen.video.vr.view.adp.ItemAdapter;

import java.util.List;

/**
 * Grid cells of recommendations that a detached view lets go of through release().
 */
public class RecommendAdapter extends ItemAdapter {

    public RecommendAdapter(Context context, List<RecommendData> items) {
        super(context, items);
    }

    /** Drops the entries, so the grid shows nothing and holds no data. */
    public void release() {
        items = null;
        notifyDataSetChanged();
    }
}
