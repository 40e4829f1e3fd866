package com.zalvafen.video.vr.adapter;

import android.widget.BaseAdapter;

/**
 * Base of the app's list adapters: a list that can be put in edit mode, where its rows are
 * selected instead of opened.
 */
public abstract class BaseListAdapter extends BaseAdapter {

	private boolean editMode;

	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
		notifyDataSetChanged();
	}

	public boolean isEditMode() {
		return editMode;
	}
}
