package com.zalvafen.video.vr.pay;

import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.zalvafen.stubs.pay.BillingService;
import com.zalvafen.video.vr.bridge.JsBridge;
import com.zalvafen.video.vr.utils.UserSession;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The carrier payment ("yzf") a web page asks for with {"productId","contentId","fee"}: it charges
 * through the billing service and tells the page the result through its callbacks. state: 0 idle,
 * 1 paying, 3 answered.
 */
public class PayInvoker {
	public static final String CHANNEL = "yzf";

	private final FragmentActivity activity;
	private ProgressDialog progress;
	private boolean paid;
	public int state;

	public PayInvoker(FragmentActivity activity) {
		this.activity = activity;
	}

	public void pay(String params) {
		try {
			JSONObject req = new JSONObject(params);
			state = 1;
			progress = ProgressDialog.show(activity, null, "正在支付…");
			paid = BillingService.charge(CHANNEL, UserSession.getInstance().getToken(), req.optString("productId"),
					req.optString("contentId"), req.optInt("fee"));
			answer(paid);
		} catch (JSONException | NullPointerException e) {
			JsBridge.runJs(JsBridge.buildJsCall(JsBridge.ERROR_CB, JsBridge.buildResultJson(-1, "支付参数错误")));
		}
	}

	/** The payment screen's result: RESULT_OK is paid only when the billing service answered paid. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		answer(resultCode == FragmentActivity.RESULT_OK && paid);
	}

	private void answer(boolean paid) {
		state = 3;
		JsBridge.runJs(paid ? JsBridge.buildJsCall(JsBridge.SUCCESS_CB, JsBridge.buildResultJson(0, "支付成功"))
				: JsBridge.buildJsCall(JsBridge.ERROR_CB, JsBridge.buildResultJson(-1, "支付未完成")));
	}

	public void dismissProgress() {
		if (progress != null) {
			progress.dismiss();
			progress = null;
		}
		state = 0;
	}
}
