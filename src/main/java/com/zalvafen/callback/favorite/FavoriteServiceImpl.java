/*
 * Sends every favourite and watch-record request by POST through the inherited post, which turns
 * the pairs into a form and adds the logged-in user's token. Both lists share one parsed type, and
 * both deletions answer with Response.
 */
package com.zalvafen.callback.favorite;

import com.google.gson.reflect.TypeToken;
import com.zalvafen.callback.HttpRequestBuilder;
import com.zalvafen.callback.ResponseCallback;
import com.zalvafen.callback.request.RequestSenderImpl;
import com.zalvafen.video.vr.beans.BaseEntity;
import com.zalvafen.video.vr.beans.FavoriteEntity;
import com.zalvafen.video.vr.beans.Response;

import org.apache.http.message.BasicNameValuePair;

import java.lang.reflect.Type;

/**
 * The favourite and watch-record requests, sent to the content server with the session token.
 */
public class FavoriteServiceImpl extends RequestSenderImpl implements FavoriteService {

	/**
	 * Built once and shared by both queries; a callback that names its own result type overrides
	 * it.
	 */
	private static final Type LIST = new TypeToken<BaseEntity<FavoriteEntity.FavoriteInfo>>() {
	}.getType();

	@Override
	public void queryFavorites(ResponseCallback callback) {
		// No parameters of its own: the form holds only the token, and is empty when no user is
		// logged in.
		post(HttpRequestBuilder.PATH_FAVORITES, LIST, callback);
	}

	@Override
	public void queryWatchRecords(ResponseCallback callback) {
		post(HttpRequestBuilder.PATH_WATCH_RECORDS, LIST, callback);
	}

	@Override
	public void deleteFavorites(String contentIds, ResponseCallback callback) {
		// contentIds is one string of ids joined by ","; a null value is left out of the form.
		post(HttpRequestBuilder.PATH_FAVORITE_DELETE, Response.class, callback,
				new BasicNameValuePair("contentIds", contentIds));
	}

	@Override
	public void deleteWatchRecords(String contentIds, ResponseCallback callback) {
		post(HttpRequestBuilder.PATH_WATCH_RECORD_DELETE, Response.class, callback,
				new BasicNameValuePair("contentIds", contentIds));
	}
}
