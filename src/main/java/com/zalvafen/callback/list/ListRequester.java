package com.zalvafen.callback.list;

import com.zalvafen.callback.ResponseCallback;

import org.apache.http.NameValuePair;

/** Requests of the lists beside a content: its related items and the other items of its show. */
public interface ListRequester {

	/** The items related to a content: ResponseInfo&lt;VideoEntity.VidoeInfo&gt;. */
	void requestRelatedList(String contentId, String productId, String contentType, int page, int size,
							String[] fields, int type, ResponseCallback callback, NameValuePair... params);

	/** The other items of a variety show: ResponseInfo&lt;VideoEntity.VidoeInfo&gt;. */
	void requestVarietyList(String contentType, String contentId, String productId, int page, int size,
							String[] fields, int type, ResponseCallback callback, NameValuePair... params);
}
