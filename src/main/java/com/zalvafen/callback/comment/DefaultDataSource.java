/*
 * Sends the comment requests through the inherited get and post: a page of a content's comments as
 * query parameters, and a new comment or reply as a form built from the bundle's fields.
 */
package com.zalvafen.callback.comment;

import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.zalvafen.callback.HttpRequestBuilder;
import com.zalvafen.callback.ResponseCallback;
import com.zalvafen.callback.request.RequestSenderImpl;
import com.zalvafen.video.vr.beans.CommentInfo;
import com.zalvafen.video.vr.beans.Comment_v2;
import com.zalvafen.video.vr.beans.Response;
import com.zalvafen.video.vr.beans.ResponseInfo;

import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;

/** The comments of the content server. */
public class DefaultDataSource extends RequestSenderImpl implements DataSource {

	/**
	 * Ints go as decimal text, and get adds the session token; the answer is parsed as
	 * ResponseInfo of CommentInfo unless the callback names its own type.
	 */
	@Override
	public void requestComments(String contentId, int type, int page, int pageSize, ResponseCallback callback) {
		get(HttpRequestBuilder.PATH_COMMENTS, new TypeToken<ResponseInfo<CommentInfo<ArrayList<Comment_v2>>>>() {
				}.getType(), callback, new BasicNameValuePair("contentId", contentId),
				new BasicNameValuePair("type", String.valueOf(type)), new BasicNameValuePair("page", String.valueOf(page)),
				new BasicNameValuePair("size", String.valueOf(pageSize)));
	}

	@Override
	public void addComment(Bundle comment, ResponseCallback callback) {
		// Bundle.getString gives null for a missing key and post leaves out null values, so a
		// bundle without parentId posts no parentId at all; a missing commentType is read as 0 and
		// is sent.
		post(HttpRequestBuilder.PATH_COMMENT_ADD, Response.class, callback,
				new BasicNameValuePair("rid", comment.getString("rid")),
				new BasicNameValuePair("productId", comment.getString("productId")),
				new BasicNameValuePair("title", comment.getString("title")),
				new BasicNameValuePair("commentType", String.valueOf(comment.getInt("commentType"))),
				new BasicNameValuePair("comment", comment.getString("comment")),
				new BasicNameValuePair("parentId", comment.getString("parentId")));
	}
}
