package com.zalvafen.video.vr;

import com.zalvafen.video.ikanvr.R;

/**
 * Finding a forgotten password by phone number, opened from the login screen.
 */
public class FindPasswordByPhoneNumberActivity extends SimplePageActivity {

	@Override
	protected int getTitleRes() {
		return R.string.title_find_pwd_by_phone;
	}
}
