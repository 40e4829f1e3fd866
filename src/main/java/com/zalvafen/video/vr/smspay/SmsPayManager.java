package com.zalvafen.video.vr.smspay;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zalvafen.callback.UserInfoCallback;
import com.zalvafen.video.vr.beans.AuthBean;
import com.zalvafen.video.vr.beans.Response;
import com.zalvafen.video.vr.utils.Logger;

/**
 * Process-wide singleton. init only stores its arguments and sends nothing. The filter methods
 * only log.
 */
public class SmsPayManager {

    private static final String TAG = "SmsPaySDK";

    private static SmsPayManager instance;

    /**
     * Synchronized so concurrent first calls create one instance.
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

    private AuthBean.Product product;

    private String bizId;
    private String extra;
    private UserInfoCallback<Response> callback;

    /**
     * Each call overwrites the values from any earlier init. Nulls are stored unchecked.
     */
    public void init(Context context, String bizId, String extra, String orderId,
                     AuthBean.Product product, UserInfoCallback<Response> callback) {
        // 初始化参数
        this.orderId = orderId;
        this.product = product;
        this.context = context;
        this.bizId = bizId;
        this.extra = extra;
        this.callback = callback;
    }

    public void prepare(Context context) {
    }

    public void sendPayment(Context context, String bizId, String extra, String orderId,
                            AuthBean.Product product) {
    }

    private boolean filterRegistered = false;

    public static void registerSmsFilter(Context context) {
        Logger.info(TAG, "SmsPaySDK.registerSMSFilter");
    }

    public static void unregisterSmsFilter(Context context) {
        Logger.info(TAG, "SmsPaySDK.unregisterSMSFilter");
    }

    /**
     * Handler() binds to the looper of the thread that first calls getInstance. That thread needs
     * a Looper, or construction throws.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

        }
    };
}
