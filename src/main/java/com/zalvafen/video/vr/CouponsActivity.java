package com.zalvafen.video.vr;

import com.zalvafen.video.ikanvr.R;

/**
 * The user's coupons, opened from the user centre.
 */
public class CouponsActivity extends SimplePageActivity {

	@Override
	protected int getTitleRes() {
		return R.string.title_coupons;
	}
}
