/*
 * Sends the related and the variety list requests through the inherited get. Both build the same
 * parameters in listParams and parse into ResponseInfo of VideoEntity.VidoeInfo unless the
 * callback names its own type, so they differ only in their path.
 */
package com.zalvafen.callback.list;

import com.google.gson.reflect.TypeToken;
import com.zalvafen.callback.HttpRequestBuilder;
import com.zalvafen.callback.ResponseCallback;
import com.zalvafen.callback.request.RequestSenderImpl;
import com.zalvafen.video.vr.beans.ResponseInfo;
import com.zalvafen.video.vr.beans.VideoEntity;
import com.zalvafen.video.vr.utils.StringUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The related and variety lists, from the content server. */
public class ListRequesterImpl extends RequestSenderImpl implements ListRequester {

	private static final Type LIST = new TypeToken<ResponseInfo<VideoEntity.VidoeInfo>>() {
	}.getType();

	@Override
	public void requestRelatedList(String contentId, String productId, String contentType, int page, int size,
								   String[] fields, int type, ResponseCallback callback, NameValuePair... params) {
		get(HttpRequestBuilder.PATH_RELATED, LIST, callback, listParams(contentId, productId, contentType, page, size,
				fields, type, params));
	}

	/**
	 * The signature takes contentType first, but the values go to listParams by name, so each
	 * lands under its own key.
	 */
	@Override
	public void requestVarietyList(String contentType, String contentId, String productId, int page, int size,
								   String[] fields, int type, ResponseCallback callback, NameValuePair... params) {
		get(HttpRequestBuilder.PATH_VARIETY, LIST, callback, listParams(contentId, productId, contentType, page, size,
				fields, type, params));
	}

	/**
	 * Own parameters first, in a fixed order, then the caller's extras, with no duplicate check:
	 * an extra named page is sent next to the own page.
	 */
	private static NameValuePair[] listParams(String contentId, String productId, String contentType, int page,
											  int size, String[] fields, int type, NameValuePair[] extra) {
		// Copied into an ArrayList because the list from Arrays.asList is fixed-size and addAll
		// would throw.
		List<NameValuePair> all = new ArrayList<NameValuePair>(Arrays.<NameValuePair>asList(
				new BasicNameValuePair("contentId", contentId), new BasicNameValuePair("productId", productId),
				new BasicNameValuePair("contentType", contentType), new BasicNameValuePair("page", String.valueOf(page)),
				new BasicNameValuePair("size", String.valueOf(size)), new BasicNameValuePair("fields", StringUtils.join(fields)),
				new BasicNameValuePair("type", String.valueOf(type))));
		// Null only when null is passed explicitly for the varargs; when nothing is passed the
		// array is empty.
		if (extra != null) {
			all.addAll(Arrays.asList(extra));
		}
		// Example: with no extras this gives seven pairs, and get then appends the token unless
		// one of them is named token.
		return all.toArray(new NameValuePair[all.size()]);
	}
}
