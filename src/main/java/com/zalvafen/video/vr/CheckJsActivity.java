package com.zalvafen.video.vr;

import android.text.TextUtils;

/**
 * A hidden test screen, opened by its keyword in the search box: the web screen over the content
 * server's page that calls the JavaScript bridge (or the page of the extra "url").
 */
public class CheckJsActivity extends InteractiveDetailActivity {

	static final String CHECK_PAGE = "/web/jscheck.html";

	@Override
	protected String getUrl() {
		String url = super.getUrl();
		return TextUtils.isEmpty(url) ? CHECK_PAGE : url;
	}
}
