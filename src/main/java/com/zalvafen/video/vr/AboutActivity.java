package com.zalvafen.video.vr;

import com.zalvafen.video.ikanvr.R;

/**
 * About the app, opened from the user centre.
 */
public class AboutActivity extends SimplePageActivity {

	@Override
	protected int getTitleRes() {
		return R.string.title_about;
	}
}
