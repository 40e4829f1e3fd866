package com.zalvafen.video.vr;

import com.zalvafen.video.ikanvr.R;

/**
 * One-key registration, opened from the login screen.
 */
public class AKeyRegisterActivity extends SimplePageActivity {

	@Override
	protected int getTitleRes() {
		return R.string.register_one_key;
	}
}
