/*
 * Binds each SubscriptionBean to a subscription_item row with its name, description and one
 * button. Type 0 shows unsubscribe with the button selected; any other type shows subscribe
 * unselected. A tap calls confirmToggle on the context, which must be a SubscriptionActivity. It
 * passes 0 for type 0 and 1 for every other type, along with the bean.
 */
package com.zalvafen.video.vr.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.zalvafen.video.ikanvr.R;
import com.zalvafen.video.vr.SubscriptionActivity;
import com.zalvafen.video.vr.beans.SubscriptionBean;

import java.util.ArrayList;

/**
 * The rows of subscribed (type 0) or recommended (type 1) products; the row's button asks the
 * screen to unsubscribe or subscribe. The list is kept by reference: the screen changes it and
 * notifies.
 */
public class SubscriptionAdapter extends BaseAdapter {

	private final Context context;
	/**
	 * Starts empty, so the list can be shown before setData is called.
	 */
	private ArrayList<SubscriptionBean> data = new ArrayList<SubscriptionBean>();

	public SubscriptionAdapter(Context context) {
		this.context = context;
	}

	public void setData(ArrayList<SubscriptionBean> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.subscription_item, parent, false);
		}
		final SubscriptionBean bean = data.get(position);
		((TextView) convertView.findViewById(R.id.subscription_name)).setText(bean.getProductName());
		((TextView) convertView.findViewById(R.id.subscription_description)).setText(bean.getDescription());
		Button button = (Button) convertView.findViewById(R.id.subscription_button);
		// Only type 0 counts as subscribed here; for example, a bean of type 2 is shown as
		// subscribe, like type 1.
		button.setText(bean.getType() == 0 ? R.string.unsubscribe : R.string.subscribe);
		button.setSelected(bean.getType() == 0);
		// The bean is captured per row, so the click acts on the bean drawn in this row.
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((SubscriptionActivity) context).confirmToggle(bean.getType() == 0 ? 0 : 1, bean);
			}
		});
		return convertView;
	}
}
