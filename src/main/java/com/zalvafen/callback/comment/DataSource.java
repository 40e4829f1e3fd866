package com.zalvafen.callback.comment;

import android.os.Bundle;

import com.zalvafen.callback.ResponseCallback;

/** The comments of a content: reading them page by page, and adding one. */
public interface DataSource {

	/** One page of comments: ResponseInfo&lt;CommentInfo&lt;ArrayList&lt;Comment_v2&gt;&gt;&gt;. */
	void requestComments(String contentId, int type, int page, int pageSize, ResponseCallback callback);

	/** Adds the comment (or reply, with parentId) that the bundle holds: Response. */
	void addComment(Bundle comment, ResponseCallback callback);
}
