/*
 * Charges a product through the billing service using an order number stored earlier by
 * setOrderNo. It reports on the caller's thread before pay returns.
 */
package com.zalvafen.video.vr.smspay;

import android.content.Context;

import com.zalvafen.callback.UserInfoCallback;
import com.zalvafen.stubs.pay.BillingService;
import com.zalvafen.video.vr.beans.AuthBean;
import com.zalvafen.video.vr.beans.Response;
import com.zalvafen.video.vr.beans.ThirdPaymentInfo;
import com.zalvafen.video.vr.utils.UserSession;

public class UnionPayManager {
    private static final String TAG = "UnionPayUtil";
    private static UnionPayManager instance;
    private String orderNo;
    private static final int CODE_LENGTH = 6;
    private static final String MERCHANT_ID = "MERCHANT_ID_PLACEHOLDER";
    private static final String PAY_MODE_A = "001";
    private static final String PAY_MODE_B = "002";
    private static final String APP_KEY = "APP_KEY_PLACEHOLDER";

    /**
     * Get a singleton instance
     */
    public static UnionPayManager getInstance() {
        // Created lazily on first use. orderNo persists across pay calls until it is replaced.
        if (instance == null) {
            instance = new UnionPayManager();
        }
        return instance;
    }

    public void prepare(Context context) {
    }

    /** Charges the product through the union-pay service; the listener hears 1004 when paid, 3 otherwise. */
    public void pay(AuthBean.Product product, ThirdPaymentInfo.PayInfo payInfo, String payType,
            Context context, String callback, UserInfoCallback<Response> listener) {
        // orderNo goes in as the fourth charge argument and comes back in the success Response. It
        // is null when setOrderNo was never called.
        if (BillingService.charge("unionpay", UserSession.getInstance().getToken(), product.getProductId(), orderNo,
                product.getFee())) {
            listener.onRequestSuccess(1004, new Response(0, orderNo));
        } else {
            listener.onRequestFail(3, new Response(3, null));
        }
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }
}
