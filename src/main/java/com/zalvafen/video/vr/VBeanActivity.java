package com.zalvafen.video.vr;

import com.zalvafen.video.ikanvr.R;

/**
 * The user's V-beans, opened from the user centre.
 */
public class VBeanActivity extends SimplePageActivity {

	@Override
	protected int getTitleRes() {
		return R.string.title_vbean;
	}
}
