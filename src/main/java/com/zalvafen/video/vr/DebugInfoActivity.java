package com.zalvafen.video.vr;

import android.os.Bundle;
import android.widget.TextView;

import com.zalvafen.video.vr.config.AppConfig;
import com.zalvafen.video.vr.utils.MiscUtils;

/**
 * A hidden test screen, opened by its keyword in the search box: it shows its name and the
 * app's package, version and content server. The other hidden test screens are its kind.
 */
public class DebugInfoActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView info = new TextView(this);
		int padding = (int) (16 * getResources().getDisplayMetrics().density);
		info.setPadding(padding, padding, padding, padding);
		info.setText(getClass().getSimpleName() + "\n" + getPackageName() + " " + MiscUtils.getAppVersionName(this)
				+ "\n" + AppConfig.contentBaseUrl);
		setContentView(info);
	}
}
