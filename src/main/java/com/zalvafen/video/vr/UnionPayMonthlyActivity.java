/*
 * Builds an AuthBean.Product from the launch extras by writing them into a Gson JsonObject and
 * deserialising it. It then lays out, in code, a text with the name and fee and a pay button. The
 * button readies the UnionPayManager singleton with this activity and the contentId as order
 * number, then pays the product under "monthly" with this activity as the callback. Success,
 * failure and cancel each finish the screen.
 */
package com.zalvafen.video.vr;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zalvafen.callback.UserInfoCallback;
import com.zalvafen.video.ikanvr.R;
import com.zalvafen.video.vr.beans.AuthBean;
import com.zalvafen.video.vr.beans.Response;
import com.zalvafen.video.vr.smspay.UnionPayManager;

/**
 * The union-pay monthly order of a product (String extras productId, productName, productDesc,
 * amount in cents, subcount, purchaseType, contentId): it shows the product and its fee, and its
 * pay button charges it through UnionPayManager. A paid order ends with RESULT_OK, any other with
 * RESULT_CANCELED.
 */
public class UnionPayMonthlyActivity extends BaseActivity implements UserInfoCallback<Response> {

	private AuthBean.Product product;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Missing extras fall back to an empty Bundle, so each getString gives null instead of
		// throwing.
		Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
		// Gson sets the Product fields whose names match these properties; the amount extra is
		// stored under "fee".
		JsonObject json = new JsonObject();
		json.addProperty("productId", extras.getString("productId"));
		json.addProperty("productName", extras.getString("productName"));
		json.addProperty("productDesc", extras.getString("productDesc"));
		// An amount of "1999" becomes a fee of 1999 cents.
		json.addProperty("fee", parse(extras.getString("amount")));
		json.addProperty("subcount", parse(extras.getString("subcount")));
		json.addProperty("purchaseType", parse(extras.getString("purchaseType")));
		product = new Gson().fromJson(json, AuthBean.Product.class);

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		TextView text = new TextView(this);
		// The float division keeps the cents, so a fee of 1999 shows as 19.99 yuan.
		text.setText(product.getProductName() + "\n" + getString(R.string.order_fee_yuan, product.getFee() / 100f));
		root.addView(text);
		Button pay = new Button(this);
		pay.setId(R.id.union_pay_confirm);
		pay.setText(R.string.pay_name_lt);
		pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The singleton is prepared on each tap before its order number is set.
				UnionPayManager manager = UnionPayManager.getInstance();
				manager.prepare(UnionPayMonthlyActivity.this);
				manager.setOrderNo(getIntent().getStringExtra("contentId"));
				manager.pay(product, null, "monthly", UnionPayMonthlyActivity.this, null, UnionPayMonthlyActivity.this);
			}
		});
		root.addView(pay);
		setContentView(root);
	}

	/**
	 * A non-numeric or missing string gives 0, because Integer.parseInt throws
	 * NumberFormatException for null as well.
	 */
	private static int parse(String number) {
		try {
			return Integer.parseInt(number);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	@Override
	public void onPreRequest(int requestCode) {
	}

	@Override
	public void onAfterRequest(int requestCode, Response response) {
	}

	@Override
	public void onRequestSuccess(int requestCode, Response data) {
		// The result is set before finish so that the caller's onActivityResult receives
		// RESULT_OK.
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onRequestFail(int requestCode, Response response) {
		Toast.makeText(this, R.string.order_not_paid, Toast.LENGTH_SHORT).show();
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	public void onRequestCancel(int requestCode) {
		// A cancel takes the failure path with a null response, which onRequestFail never reads.
		onRequestFail(requestCode, null);
	}
}
