/*
 * Loads a content's spit counts through the get it inherits from RequestSenderImpl, parsed as
 * BaseEntity of an ArrayList of SpitBean unless the callback names its own type.
 */
package com.zalvafen.callback.request;

import com.google.gson.reflect.TypeToken;
import com.zalvafen.callback.HttpRequestBuilder;
import com.zalvafen.callback.ResponseCallback;
import com.zalvafen.video.vr.beans.BaseEntity;
import com.zalvafen.video.vr.beans.SpitBean;

import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;

/** The spit counts of the content server. */
public class DefaultDataSource extends RequestSenderImpl implements DataSource {

	/**
	 * contentId is the only parameter of its own; get adds the session token.
	 */
	@Override
	public void load(String contentId, ResponseCallback callback) {
		get(HttpRequestBuilder.PATH_SPIT, new TypeToken<BaseEntity<ArrayList<SpitBean>>>() {
		}.getType(), callback, new BasicNameValuePair("contentId", contentId));
	}
}
