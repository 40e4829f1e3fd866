package com.zalvafen.video.vr.adapter;

import android.content.Context;

import com.zalvafen.video.vr.beans.VideoEntity;
import com.zalvafen.video.vr.listener.ItemCallback;

import java.util.List;

/** The related items of the detail screen as a list (for information items, click param 5 and 6). */
public class RelatedListAdapter extends RelatedGridAdapter {

	public RelatedListAdapter(Context context, List<VideoEntity.VidoeInfo.VideoBean> items, ItemCallback callback) {
		super(items, context, callback);
	}
}
