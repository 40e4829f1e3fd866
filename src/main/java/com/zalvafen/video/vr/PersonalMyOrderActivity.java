/*
 * Adds a ListView to the simple_page container that SimplePageActivity's layout provides, then
 * asks PersionOrderMod for the orders and, when the answer arrives, fills the list with one text
 * row per order.
 */
package com.zalvafen.video.vr;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zalvafen.callback.ResponseCallback;
import com.zalvafen.video.ikanvr.R;
import com.zalvafen.video.vr.beans.Pages;
import com.zalvafen.video.vr.beans.Response;
import com.zalvafen.video.vr.beans.ResponseInfo;
import com.zalvafen.video.vr.order.MyOrder;
import com.zalvafen.video.vr.order.PersionOrderMod;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's orders, opened from the user centre: the unpaid ones that its badge counts, by
 * product and price.
 */
public class PersonalMyOrderActivity extends SimplePageActivity {

	@Override
	protected int getTitleRes() {
		return R.string.title_my_orders;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The list is final so that the anonymous callback can set its adapter once the answer
		// comes back.
		final ListView list = new ListView(this);
		((ViewGroup) findViewById(R.id.simple_page)).addView(list);
		new PersionOrderMod().queryPayOrder(new ResponseCallback<ResponseInfo<Pages<List<MyOrder>>>>() {
			@Override
			public void onRequestSuccess(int requestId, ResponseInfo<Pages<List<MyOrder>>> result) {
				List<String> rows = new ArrayList<String>();
				// A missing info or data part leaves the row list empty, so the list still gets an
				// adapter and simply shows no rows.
				if (result.getInfo() != null && result.getInfo().getData() != null) {
					for (MyOrder order : result.getInfo().getData()) {
						// Each row joins the product name and the price with two spaces, so a
						// product "Gold" priced 30 becomes "Gold  30".
						rows.add(order.getProductName() + "  " + order.getPrice());
					}
				}
				list.setAdapter(new ArrayAdapter<String>(PersonalMyOrderActivity.this, android.R.layout.simple_list_item_1, rows));
			}

			// A failed request sets no adapter, so the page stays blank.
			@Override
			public void onRequestFail(int requestId, Response response) {
			}
		}, 1, 1, 20, null);
	}
}
