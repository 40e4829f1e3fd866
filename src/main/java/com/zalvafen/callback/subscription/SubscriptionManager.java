package com.zalvafen.callback.subscription;

import com.google.gson.reflect.TypeToken;
import com.zalvafen.callback.HttpRequestBuilder;
import com.zalvafen.callback.ResponseCallback;
import com.zalvafen.callback.UserInfoCallback;
import com.zalvafen.callback.request.RequestSenderImpl;
import com.zalvafen.callback.user.UserInfoRequestImpl;
import com.zalvafen.video.vr.beans.AuthBean;
import com.zalvafen.video.vr.beans.Response;
import com.zalvafen.video.vr.beans.ResponseInfo;
import com.zalvafen.video.vr.beans.SmsOrderCodeBean;
import com.zalvafen.video.vr.beans.SubscriptionBean;
import com.zalvafen.video.vr.beans.staticbean.StaticBean;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * The user's subscriptions on the content server: the subscribed and recommended products,
 * subscribing and unsubscribing, a product's channel entry, and the order code of an SMS
 * subscription.
 */
public class SubscriptionManager extends RequestSenderImpl {

	/** The id of the SMS order-code request, by which cancel(int) stops it. */
	public static final int REQUEST_SMS_ORDER_CODE = 2;

	private static final Type SUBSCRIPTIONS = new TypeToken<ResponseInfo<ArrayList<SubscriptionBean>>>() {
	}.getType();

	/** The user's subscriptions: ResponseInfo&lt;ArrayList&lt;SubscriptionBean&gt;&gt;. */
	public void loadUserSubscriptions(ResponseCallback callback) {
		post(HttpRequestBuilder.PATH_SUBSCRIBED, SUBSCRIPTIONS, callback);
	}

	/** The products recommended for subscription: ResponseInfo&lt;ArrayList&lt;SubscriptionBean&gt;&gt;. */
	public void loadRecommendedSubscriptions(ResponseCallback callback) {
		post(HttpRequestBuilder.PATH_SUBSCRIPTION_RECOMMEND, SUBSCRIPTIONS, callback);
	}

	public void subscribe(String productId, ResponseCallback callback) {
		post(HttpRequestBuilder.PATH_SUBSCRIBE, Response.class, callback, new BasicNameValuePair("productId", productId));
	}

	public void unsubscribe(String productId, ResponseCallback callback) {
		post(HttpRequestBuilder.PATH_UNSUBSCRIBE, Response.class, callback, new BasicNameValuePair("productId", productId));
	}

	/** The channel entry of a product: ResponseInfo&lt;List&lt;StaticBean&gt;&gt;; extra names it another way. */
	public void requestStaticBeans(String productId, ResponseCallback callback, NameValuePair extra) {
		get(HttpRequestBuilder.PATH_PRODUCT_CHANNEL, new TypeToken<ResponseInfo<List<StaticBean>>>() {
		}.getType(), callback, new BasicNameValuePair("productId", productId), extra);
	}

	/** The order number of an SMS subscription of the product for the content. */
	public void requestSmsOrderCode(AuthBean.Product product, String contentId,
									UserInfoCallback<SmsOrderCodeBean> callback) {
		get(REQUEST_SMS_ORDER_CODE, HttpRequestBuilder.PATH_SMS_ORDER_CODE, SmsOrderCodeBean.class,
				UserInfoRequestImpl.toResponseCallback(callback), new BasicNameValuePair("productId", product.getProductId()),
				new BasicNameValuePair("contentId", contentId));
	}
}
