package com.zalvafen.video.vr;

import com.zalvafen.video.ikanvr.R;

/**
 * Changing the password, opened from the user centre.
 */
public class ModifyPasswordActivity extends SimplePageActivity {

	@Override
	protected int getTitleRes() {
		return R.string.title_modify_password;
	}
}
