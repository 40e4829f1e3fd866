/*
 * Each public method names a server path and at most one query pair, then delegates to get. get
 * prepends the session token, builds the URL with HttpRequestBuilder and issues a request with
 * 10-second connect and read timeouts. It returns the body decoded as UTF-8 only for HTTP 200. Any
 * other status throws an ApiException carrying that status, any other failure throws one with code
 * -1, and the connection is disconnected in every case.
 */
package com.zalvafen.video.vr.api;

import android.content.Context;

import com.zalvafen.callback.HttpRequestBuilder;
import com.zalvafen.video.vr.utils.ApiException;
import com.zalvafen.video.vr.utils.MiscUtils;
import com.zalvafen.video.vr.utils.UserSession;

import org.apache.http.message.BasicNameValuePair;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking calls of the push and subscription interfaces of the content server, for background
 * threads: each returns the answer's JSON text, or throws an ApiException with the HTTP status.
 */
public class PushReporter {

	private final Context context;

	public PushReporter(Context context) {
		this.context = context;
	}

	public String reportPush(Context context, String pushId) throws ApiException {
		return get(HttpRequestBuilder.PATH_PUSH_REPORT, new BasicNameValuePair("pushId", pushId));
	}

	public String subscribe(Context context, String productId) throws ApiException {
		return get(HttpRequestBuilder.PATH_SUBSCRIBE, new BasicNameValuePair("productId", productId));
	}

	public String unsubscribe(Context context, String productId) throws ApiException {
		return get(HttpRequestBuilder.PATH_UNSUBSCRIBE, new BasicNameValuePair("productId", productId));
	}

	public String getUserSubscribed(Context context) throws ApiException {
		return get(HttpRequestBuilder.PATH_SUBSCRIBED);
	}

	public String getRecommendedSubscriptions(Context context) throws ApiException {
		return get(HttpRequestBuilder.PATH_SUBSCRIPTION_RECOMMEND);
	}

	private String get(String path, BasicNameValuePair... params) throws ApiException {
		// The array is one longer than the given pairs: the token goes to index 0 and the pairs
		// are copied from index 1, so subscribe sends [token, productId].
		BasicNameValuePair[] all = new BasicNameValuePair[params.length + 1];
		all[0] = new BasicNameValuePair("token", UserSession.getInstance().getToken());
		System.arraycopy(params, 0, all, 1, params.length);
		String url = HttpRequestBuilder.getInstance().buildUrl(path, all);
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			int status = connection.getResponseCode();
			// Only 200 counts as success; even another 2xx status such as 204 throws.
			if (status != HttpURLConnection.HTTP_OK) {
				throw new ApiException("HTTP " + status, status);
			}
			// The whole body is read into bytes before decoding, so multi-byte characters are
			// never split.
			return new String(MiscUtils.readStream(connection.getInputStream()), "UTF-8");
		} catch (ApiException e) {
			throw e;
		} catch (Exception e) {
			// Covers a malformed URL and I/O failures alike; the cause itself is not kept, only
			// its message.
			throw new ApiException(e.getMessage(), -1);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
