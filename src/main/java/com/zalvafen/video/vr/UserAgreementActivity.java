package com.zalvafen.video.vr;

import com.zalvafen.video.ikanvr.R;

/**
 * The user agreement, opened from the login screen.
 */
public class UserAgreementActivity extends SimplePageActivity {

	@Override
	protected int getTitleRes() {
		return R.string.title_user_agreement;
	}
}
