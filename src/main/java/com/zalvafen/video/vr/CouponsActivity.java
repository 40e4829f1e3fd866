/*
 * Requests the coupons once when the screen is created and lists each coupon's name in a plain
 * ListView added to the page's simple_page container. A failed request sets no adapter, so the
 * list stays empty.
 */
package com.zalvafen.video.vr;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zalvafen.callback.ResponseCallback;
import com.zalvafen.callback.coupon.CouponRequester;
import com.zalvafen.video.ikanvr.R;
import com.zalvafen.video.vr.beans.CouponInfo;
import com.zalvafen.video.vr.beans.Response;
import com.zalvafen.video.vr.beans.ResponseInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's coupons, opened from the user centre: their names, as the server lists them.
 */
public class CouponsActivity extends SimplePageActivity {

	@Override
	protected int getTitleRes() {
		return R.string.title_coupons;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final ListView list = new ListView(this);
		((ViewGroup) findViewById(R.id.simple_page)).addView(list);
		new CouponRequester().queryCoupons(new ResponseCallback<ResponseInfo<List<CouponInfo>>>() {
			@Override
			public void onRequestSuccess(int requestId, ResponseInfo<List<CouponInfo>> result) {
				List<String> names = new ArrayList<String>();
				// A null info still sets an adapter over an empty list, so the screen shows no
				// rows instead of failing.
				if (result.getInfo() != null) {
					for (CouponInfo coupon : result.getInfo()) {
						names.add(coupon.getName());
					}
				}
				// The adapter is rebuilt from the names in the server's order.
				list.setAdapter(new ArrayAdapter<String>(CouponsActivity.this, android.R.layout.simple_list_item_1, names));
			}

			@Override
			public void onRequestFail(int requestId, Response response) {
			}
		}, 1, 20);
	}
}
