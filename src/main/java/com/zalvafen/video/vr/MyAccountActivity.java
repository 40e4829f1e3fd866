package com.zalvafen.video.vr;

import com.zalvafen.video.ikanvr.R;

/**
 * The user's account, opened from the user centre.
 */
public class MyAccountActivity extends SimplePageActivity {

	@Override
	protected int getTitleRes() {
		return R.string.title_my_account;
	}
}
