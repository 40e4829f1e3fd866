package com.zalvafen.video.vr.pay;

import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.zalvafen.stubs.pay.BillingService;
import com.zalvafen.video.vr.bridge.JsBridge;
import com.zalvafen.video.vr.utils.UserSession;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The unified billing order ("统一计费") a web page asks for with {"productId","contentId","fee"}:
 * charged through the billing service; the result goes to the page and is shown.
 */
public class CommonOrderHelper {
	public static final String CHANNEL = "common";

	private final FragmentActivity activity;

	public CommonOrderHelper(FragmentActivity activity) {
		this.activity = activity;
	}

	public void order(String param) {
		String msg;
		try {
			JSONObject req = new JSONObject(param);
			boolean paid = BillingService.charge(CHANNEL, UserSession.getInstance().getToken(), req.optString("productId"),
					req.optString("contentId"), req.optInt("fee"));
			msg = paid ? "订购成功" : "订购未完成";
			JsBridge.runJs(JsBridge.buildJsCall(paid ? JsBridge.SUCCESS_CB : JsBridge.ERROR_CB,
					JsBridge.buildResultJson(paid ? 0 : -1, msg)));
		} catch (JSONException | NullPointerException e) {
			msg = "订购参数错误";
			JsBridge.runJs(JsBridge.buildJsCall(JsBridge.ERROR_CB, JsBridge.buildResultJson(-1, msg)));
		}
		Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
	}
}
