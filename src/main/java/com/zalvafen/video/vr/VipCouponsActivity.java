package com.zalvafen.video.vr;

import com.zalvafen.video.ikanvr.R;

/**
 * The user's VIP membership, opened from the user centre: the user's coupons, as on CouponsActivity.
 */
public class VipCouponsActivity extends CouponsActivity {

	@Override
	protected int getTitleRes() {
		return R.string.title_vip;
	}
}
