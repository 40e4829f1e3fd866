package com.zalvafen.video.vr;

import com.zalvafen.video.ikanvr.R;

/**
 * Registration by e-mail, opened from the login screen.
 */
public class EmailRegisterActivity extends SimplePageActivity {

	@Override
	protected int getTitleRes() {
		return R.string.title_email_register;
	}
}
