/*
 * Delivers the outcome of an SMS charge to the stored callback through a Handler, so the result
 * reaches the looper thread where the singleton was first created rather than the caller's stack.
 * Each init overwrites every stored field before charging. A message handled after a newer init
 * therefore reports to the newer callback and order id.
 */
package com.zalvafen.video.vr.smspay;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zalvafen.callback.UserInfoCallback;
import com.zalvafen.video.vr.beans.AuthBean;
import com.zalvafen.video.vr.beans.Response;
import com.zalvafen.stubs.pay.BillingService;
import com.zalvafen.video.vr.utils.Logger;
import com.zalvafen.video.vr.utils.UserSession;

/**
 * Process-wide singleton. init stores its arguments and sends the order through the SMS billing
 * service; the result reaches the callback on the handler: 1003 when paid, failure 3 otherwise.
 * The filter methods only log.
 */
public class SmsPayManager {

    private static final String TAG = "SmsPaySDK";

    private static SmsPayManager instance;

    /**
     * Creation is synchronized and lazy. The first call also builds the Handler field, so it must
     * run on a thread with a Looper.
     */
    public static synchronized SmsPayManager getInstance() {
        if (instance == null) {
            instance = new SmsPayManager();
        }
        return instance;
    }

    private Context context;

    private String orderId;

    private static final String serviceCode = "59450";

    private static final int MSG_PAID = 1;
    private static final int MSG_UNPAID = 2;

    private AuthBean.Product product;

    private String bizId;
    private String extra;
    private UserInfoCallback<Response> callback;

    public void init(Context context, String bizId, String extra, String orderId,
                     AuthBean.Product product, UserInfoCallback<Response> callback) {
        // 初始化参数
        this.orderId = orderId;
        this.product = product;
        this.context = context;
        this.bizId = bizId;
        this.extra = extra;
        this.callback = callback;
        // prepare has an empty body, and the charge result is known as soon as charge returns in
        // sendPayment.
        prepare(context);
        sendPayment(context, bizId, extra, orderId, product);
    }

    public void prepare(Context context) {
    }

    public void sendPayment(Context context, String bizId, String extra, String orderId,
                            AuthBean.Product product) {
        boolean paid = BillingService.charge("sms", UserSession.getInstance().getToken(), product.getProductId(), extra,
                product.getFee());
        // Posting instead of calling back directly defers the callback until the handler's looper
        // runs it.
        handler.sendEmptyMessage(paid ? MSG_PAID : MSG_UNPAID);
    }

    private boolean filterRegistered = false;

    public static void registerSmsFilter(Context context) {
        Logger.info(TAG, "SmsPaySDK.registerSMSFilter");
    }

    public static void unregisterSmsFilter(Context context) {
        Logger.info(TAG, "SmsPaySDK.unregisterSMSFilter");
    }

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Without a callback the result is dropped.
            if (callback == null) {
                return;
            }
            if (msg.what == MSG_PAID) {
                // orderId is read when the message is handled, not when it was sent.
                callback.onRequestSuccess(1003, new Response(0, orderId));
            } else {
                callback.onRequestFail(3, new Response(3, null));
            }

        }
    };
}
