package com.zalvafen.video.vr;

import com.zalvafen.video.ikanvr.R;

/**
 * Finding a forgotten password by e-mail, opened from the login screen.
 */
public class FindPasswordByEmailActivity extends SimplePageActivity {

	@Override
	protected int getTitleRes() {
		return R.string.title_find_pwd_by_email;
	}
}
