package com.zalvafen.video.vr;

import com.zalvafen.video.ikanvr.R;

/**
 * The user's VIP membership, opened from the user centre.
 */
public class VipCouponsActivity extends SimplePageActivity {

	@Override
	protected int getTitleRes() {
		return R.string.title_vip;
	}
}
