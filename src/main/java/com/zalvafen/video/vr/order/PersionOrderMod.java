package com.zalvafen.video.vr.order;

import com.google.gson.reflect.TypeToken;
import com.zalvafen.callback.HttpRequestBuilder;
import com.zalvafen.callback.ResponseCallback;
import com.zalvafen.callback.request.RequestSenderImpl;
import com.zalvafen.video.vr.beans.Pages;
import com.zalvafen.video.vr.beans.ResponseInfo;

import org.apache.http.message.BasicNameValuePair;

import java.util.List;

/**
 * The user's orders, asked for page by page from the content server.
 */
public class PersionOrderMod extends RequestSenderImpl {

	/**
	 * One page of the user's orders of a status (1 unpaid): ResponseInfo&lt;Pages&lt;List&lt;MyOrder&gt;&gt;&gt;,
	 * whose total counts all of them. A product id, when given, keeps that product's orders only.
	 */
	public void queryPayOrder(ResponseCallback callback, int status, int pageNo, int pageSize, String productId) {
		post(HttpRequestBuilder.PATH_ORDERS, new TypeToken<ResponseInfo<Pages<List<MyOrder>>>>() {
				}.getType(), callback,
				new BasicNameValuePair("status", String.valueOf(status)),
				new BasicNameValuePair("pageNo", String.valueOf(pageNo)),
				new BasicNameValuePair("pageSize", String.valueOf(pageSize)),
				new BasicNameValuePair("productId", productId));
	}
}
