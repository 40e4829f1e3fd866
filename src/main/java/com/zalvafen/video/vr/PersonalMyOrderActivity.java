package com.zalvafen.video.vr;

import com.zalvafen.video.ikanvr.R;

/**
 * The user's orders, opened from the user centre.
 */
public class PersonalMyOrderActivity extends SimplePageActivity {

	@Override
	protected int getTitleRes() {
		return R.string.title_my_orders;
	}
}
