package com.zalvafen.video.vr;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.zalvafen.video.ikanvr.R;
import com.zalvafen.video.vr.bridge.JsBridge;
import com.zalvafen.video.vr.bridge.ProxyBridge;
import com.zalvafen.video.vr.config.AppConfig;
import com.zalvafen.video.vr.utils.ShareHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The web screen: shows the page of the extra "url" (a path is on the content server) under the
 * extra "title", with ProxyBridge as the JavaScript interface of the app's own pages (on the
 * content server or the app's web domain); a link to another site opens in the browser. The page
 * can hide the tool bar, reload, pick an image or a video for upload and share; back goes back in
 * the page first. After a login the page asked for, it reloads.
 */
public class InteractiveDetailActivity extends BaseActivity {
	private static final int REQUEST_IMAGE = 41;
	private static final int REQUEST_VIDEO = 42;

	/** Set by ProxyBridge when the page opens the login screen. */
	public static boolean isToLogin = false;

	protected WebView webView;
	private View toolBar;
	private ProxyBridge<Object> bridge;

	@SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_interactive_detail);
		toolBar = findViewById(R.id.interactive_tool_bar);
		String title = getIntent().getStringExtra("title");
		((TextView) findViewById(R.id.ty_title_tv)).setText(TextUtils.isEmpty(title) ? getString(R.string.title_web_default) : title);
		findViewById(R.id.title_back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		webView = (WebView) findViewById(R.id.interactive_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (isOwnPage(url)) {
					return false;
				}
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				return true;
			}
		});
		bridge = new ProxyBridge<Object>(this);
		String url = getUrl();
		if (!TextUtils.isEmpty(url) && url.startsWith("/")) {
			url = AppConfig.contentBaseUrl + url;
		}
		if (isOwnPage(url)) {
			webView.addJavascriptInterface(bridge, JsBridge.INTERFACE_NAME);
		}
		JsBridge.attach(webView);
		if (!TextUtils.isEmpty(url)) {
			webView.loadUrl(url);
		}
	}

	/** Whether the page is the app's own: on the content server or the app's web domain. */
	static boolean isOwnPage(String url) {
		String host = url == null ? null : Uri.parse(url).getHost();
		return host != null && (host.equals(Uri.parse(AppConfig.contentBaseUrl).getHost())
				|| host.equals(AppConfig.webDomain) || host.endsWith("." + AppConfig.webDomain));
	}

	/** The page to show. */
	protected String getUrl() {
		return getIntent().getStringExtra("url");
	}

	@Override
	protected void onResume() {
		super.onResume();
		JsBridge.attach(webView);
		if (isToLogin) {
			isToLogin = false;
			reload();
		}
	}

	@Override
	protected void onDestroy() {
		JsBridge.attach(null);
		webView.removeJavascriptInterface(JsBridge.INTERFACE_NAME);
		webView.destroy();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	/** 1 shows the tool bar, anything else hides it. */
	public void setToolVisible(int isShow) {
		toolBar.setVisibility(isShow == 1 ? View.VISIBLE : View.GONE);
	}

	public void reload() {
		webView.reload();
	}

	public void uploadImage(String req) {
		pick("image/*", REQUEST_IMAGE);
	}

	public void uploadVideo(String req) {
		pick("video/*", REQUEST_VIDEO);
	}

	private void pick(String type, int requestCode) {
		startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType(type), requestCode);
	}

	/** Shares the page (share type 0): the title, the text and the address. */
	public void share(String title, String content, String shareUrl) {
		ShareHelper.of(this).shareText(title, content, shareUrl);
	}

	/** The picked file goes to the page's success callback as {"code":0,"msg":"OK","uri":...}. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_IMAGE && requestCode != REQUEST_VIDEO) {
			bridge.yzfCallBack(requestCode, resultCode, data);
			return;
		}
		if (resultCode != RESULT_OK || data == null || data.getData() == null) {
			JsBridge.runJs(JsBridge.buildJsCall(JsBridge.ERROR_CB, JsBridge.buildResultJson(-1, "未选择文件")));
			return;
		}
		try {
			JSONObject result = new JSONObject(JsBridge.buildResultJson(0, "OK"));
			result.put("uri", data.getData().toString());
			JsBridge.runJs(JsBridge.buildJsCall(JsBridge.SUCCESS_CB, result.toString()));
		} catch (JSONException e) {
			JsBridge.runJs(JsBridge.buildJsCall(JsBridge.ERROR_CB, JsBridge.buildResultJson(-1, e.getMessage())));
		}
	}
}
