package com.zalvafen.video.vr.bridge;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import com.zalvafen.video.vr.utils.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

/**
 * The contract between the web pages and the app: the name the page reaches ProxyBridge by, the
 * action names invokeJsApi dispatches on, the page's default callbacks, and the way back into the
 * page: runJs runs a script in the web view that is showing (attach).
 */
public class JsBridge {
	private static final String TAG = "JsBridge";

	/** The name of ProxyBridge in the page's script. */
	public static final String INTERFACE_NAME = "ProxyBridge";

	public static final String SUCCESS_CB = "onJsApiSuccess";
	public static final String ERROR_CB = "onJsApiError";

	public static final String GET_USER_INFO = "getUserInfo";
	public static final String SET_FULL_SCREEN = "setFullScreen";
	public static final String GET_FREE_RIGHT = "getFreeRight";
	public static final String GET_SHARE_DIALOG = "getShareDialog";
	public static final String DO_IMAGE_UPLOAD = "doImageUpload";
	public static final String DO_VIDEO_UPLOAD = "doVideoUpload";
	public static final String JUMP_TO_CLIENT = "jumpToClient";
	public static final String INVOKE_PAY = "invokePay";
	public static final String COMMON_ORDER = "commonOrder";
	public static final String DOWNLOAD_INSIDE = "downloadInside";
	public static final String DO_VIDEO_DETAIL = "doVideoDetail";
	public static final String COPY_TO_CLIPBOARD = "copyToClipboard";
	public static final String SET_ALARM_CLOCK = "setAlarmClock";
	public static final String OPEN_IN_BROWSER = "openInBrowser";
	public static final String SET_TOOL_VISIBLE = "setToolVisible";
	public static final String GO_BACK_HOME_VIEW = "goBackHomeView";
	public static final String GET_DETAIL_LOAD_TIME = "getDetailLoadTime";
	public static final String SET_SHAKE_STATE = "setShakeState";

	/** Every action invokeJsApi handles. */
	public static final List<String> ACTIONS = Arrays.asList(GET_USER_INFO, SET_FULL_SCREEN, GET_FREE_RIGHT,
			GET_SHARE_DIALOG, DO_IMAGE_UPLOAD, DO_VIDEO_UPLOAD, JUMP_TO_CLIENT, INVOKE_PAY, COMMON_ORDER, DOWNLOAD_INSIDE,
			DO_VIDEO_DETAIL, COPY_TO_CLIPBOARD, SET_ALARM_CLOCK, OPEN_IN_BROWSER, SET_TOOL_VISIBLE, GO_BACK_HOME_VIEW,
			GET_DETAIL_LOAD_TIME, SET_SHAKE_STATE);

	private static WebView webView;

	private JsBridge() {
	}

	/** The web view the scripts run in from now on; null when it is gone. */
	public static void attach(WebView view) {
		webView = view;
	}

	/** {"code":code,"msg":msg} */
	public static String buildResultJson(int code, String msg) {
		JSONObject result = new JSONObject();
		try {
			result.put("code", code);
			result.put("msg", msg);
		} catch (JSONException e) {
			Logger.error(TAG, e.getMessage());
		}
		return result.toString();
	}

	/** The call of the page's function with the JSON: fn(json). */
	public static String buildJsCall(String function, String json) {
		return function + "(" + json + ")";
	}

	/** Runs the script in the attached web view, on the main thread. */
	public static void runJs(final String script) {
		Logger.debug(TAG, "runJs " + script);
		final WebView view = webView;
		if (view == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				view.evaluateJavascript(script, null);
			}
		});
	}

	/**
	 * Answers which of the asked actions ({"jsApiList":[...]}) are handled: the success callback
	 * gets {"code":0,"msg":"OK","checkResult":{"action":true|false,...}}, a malformed request the
	 * error callback.
	 */
	public static void checkJsApiList(String req) {
		try {
			JSONArray asked = new JSONObject(req).getJSONArray("jsApiList");
			JSONObject checked = new JSONObject();
			for (int i = 0; i < asked.length(); i++) {
				checked.put(asked.getString(i), ACTIONS.contains(asked.getString(i)));
			}
			JSONObject result = new JSONObject(buildResultJson(0, "OK"));
			result.put("checkResult", checked);
			runJs(buildJsCall(SUCCESS_CB, result.toString()));
		} catch (JSONException | NullPointerException e) {
			runJs(buildJsCall(ERROR_CB, buildResultJson(-1, "jsApiList")));
		}
	}
}
