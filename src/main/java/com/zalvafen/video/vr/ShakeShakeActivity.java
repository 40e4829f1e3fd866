/*
 * Shows a WebView with JavaScript on that loads the shake page from the configured content base
 * URL. It exposes a ProxyBridge over this activity to the page under JsBridge.INTERFACE_NAME, and
 * setShakeState writes a given state string into the state view.
 */
package com.zalvafen.video.vr;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.zalvafen.video.ikanvr.R;
import com.zalvafen.video.vr.bridge.JsBridge;
import com.zalvafen.video.vr.bridge.ProxyBridge;
import com.zalvafen.video.vr.config.AppConfig;

/**
 * The shake page opened from the Found tab; its page script reports the shake state, which it
 * shows.
 */
public class ShakeShakeActivity extends BaseActivity {

    /**
     * Appended straight to AppConfig.contentBaseUrl, so it carries its own leading slash.
     */
    static final String SHAKE_PAGE = "/web/shake.html";

    private TextView stateView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shake_shake);
        // The state view is looked up before the page loads, so a state reported by the page finds
        // it already set.
        stateView = (TextView) findViewById(R.id.shake_state);
        WebView webView = (WebView) findViewById(R.id.shake_webview);
        // The page's script needs JavaScript on to run and to reach the bridge.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new ProxyBridge<Object>(this), JsBridge.INTERFACE_NAME);
        webView.loadUrl(AppConfig.contentBaseUrl + SHAKE_PAGE);
    }

    public void setShakeState(String state) {
        stateView.setText(state);
    }
}
