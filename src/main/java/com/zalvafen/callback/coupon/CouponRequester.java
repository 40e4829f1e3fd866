package com.zalvafen.callback.coupon;

import com.google.gson.reflect.TypeToken;
import com.zalvafen.callback.HttpRequestBuilder;
import com.zalvafen.callback.ResponseCallback;
import com.zalvafen.callback.request.RequestSenderImpl;
import com.zalvafen.video.vr.beans.CouponInfo;
import com.zalvafen.video.vr.beans.ResponseInfo;

import org.apache.http.message.BasicNameValuePair;

import java.util.List;

/**
 * Asks for the user's VIP coupons.
 */
public class CouponRequester extends RequestSenderImpl {

    /** A page of the user's coupons: ResponseInfo&lt;List&lt;CouponInfo&gt;&gt;. */
    public void queryCoupons(ResponseCallback callback, int page, int size) {
        get(HttpRequestBuilder.PATH_COUPONS, new TypeToken<ResponseInfo<List<CouponInfo>>>() {
                }.getType(), callback,
                new BasicNameValuePair("page", String.valueOf(page)), new BasicNameValuePair("size", String.valueOf(size)));
    }
}
