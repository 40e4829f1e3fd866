package com.zalvafen.video.vr;

import com.zalvafen.video.ikanvr.R;

/**
 * The user's delivery addresses, opened from the user centre.
 */
public class DeliveryAddressActivity extends SimplePageActivity {

	@Override
	protected int getTitleRes() {
		return R.string.title_delivery_address;
	}
}
