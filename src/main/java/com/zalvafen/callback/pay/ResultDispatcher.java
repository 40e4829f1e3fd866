package com.zalvafen.callback.pay;

import android.os.Handler;
import android.os.Looper;

import com.zalvafen.callback.UserInfoCallback;
import com.zalvafen.stubs.pay.BillingService;
import com.zalvafen.video.vr.beans.AuthBean;
import com.zalvafen.video.vr.beans.Response;
import com.zalvafen.video.vr.utils.UserSession;

/**
 * The third-party payments of the order dialog. currentProduct is the product being paid, with
 * the fee and count the dialog settled; pay charges it through the channel the dialog named
 * (5 Alipay, 135 Alipay monthly, any other WeChat) and reports on the main thread: success under
 * the same code, failure under code 3.
 */
public class ResultDispatcher {

	public static final int CODE_ALIPAY = 5;
	public static final int CODE_ALIPAY_MONTHLY = 135;

	public static AuthBean.Product currentProduct;

	public static void pay(final int code, String contentId, final UserInfoCallback<Response> listener) {
		final AuthBean.Product product = currentProduct;
		String channel = code == CODE_ALIPAY ? "alipay" : code == CODE_ALIPAY_MONTHLY ? "alipay_monthly" : "weixin";
		final boolean paid = BillingService.charge(channel, UserSession.getInstance().getToken(), product.getProductId(),
				contentId, product.getFee());
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (paid) {
					listener.onRequestSuccess(code, new Response(0, null));
				} else {
					listener.onRequestFail(3, null);
				}
			}
		});
	}
}
