/*
 * Binds each comment to a recycled or newly inflated row, in either the placeholder form or the
 * normal comment form. Every branch sets the nick, the text and the reply visibility again, so a
 * reused row drops what it showed before. A reply tap builds a Bundle for the shared callback,
 * which is how a row reports back to its host.
 */
package com.zalvafen.video.vr.fragment.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvafen.video.ikanvr.R;
import com.zalvafen.video.vr.beans.Comment_v2;
import com.zalvafen.video.vr.listener.ItemCallback;

import java.util.List;

/**
 * The comments of the detail screen: author, time and text per row, and a reply button that hands
 * the comment's id as "parentId" to the callback. The placeholder comment (level -99009) shows the
 * "no comments yet" row.
 */
public class CommentAdapter extends BaseAdapter {

	/**
	 * Each comment's level is compared with this value to pick the placeholder form.
	 */
	public static final int LEVEL_NO_COMMENT = -99009;

	private final Context context;
	private final List<Comment_v2> comments;
	private final ItemCallback callback;

	public CommentAdapter(Fragment host, Context context, List<Comment_v2> comments, ItemCallback callback) {
		this.context = context;
		this.comments = comments;
		this.callback = callback;
	}

	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.item_detail_comment, parent, false);
		final Comment_v2 comment = comments.get(position);
		TextView nick = (TextView) row.findViewById(R.id.comment_item_nick);
		TextView text = (TextView) row.findViewById(R.id.comment_item_text);
		View reply = row.findViewById(R.id.comment_item_reply);
		if (comment.getLevel() == LEVEL_NO_COMMENT) {
			nick.setText("");
			text.setText(R.string.comment_none);
			// The placeholder is not a real comment, so there is nothing to reply to, and the
			// early return skips the listener.
			reply.setVisibility(View.GONE);
			return row;
		}
		// A null time is shown as nothing rather than the text "null", and two spaces separate it
		// from the nick.
		nick.setText(comment.getNickName() + "  " + (comment.getTime() == null ? "" : comment.getTime()));
		text.setText(comment.getComment());
		// This is needed because a recycled row may have been a placeholder with its reply button
		// hidden.
		reply.setVisibility(View.VISIBLE);
		reply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// The listener captures this row's comment, so it is set again on each bind.
				bundle.putString("parentId", comment.getId());
				callback.onItemClick(bundle);
			}
		});
		return row;
	}
}
