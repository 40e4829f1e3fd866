package com.zalvafen.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.zalvafen.order.choice.OrderChoiceAdapter;
import com.zalvafen.video.ikanvr.R;
import com.zalvafen.video.vr.beans.AuthBean;

/**
 * A popup that lists the products of an auth answer (OrderChoiceAdapter) and hands the one the
 * user taps to the listener, then closes.
 */
public class OrderPopupWindow extends PopupWindow {

	public interface OnOrderSelectListener {
		void onOrderSelect(AuthBean.Product product);
	}

	public OrderPopupWindow(Context context, AuthBean authBean, final OnOrderSelectListener listener) {
		super(context);
		ListView list = new ListView(context);
		list.setBackgroundResource(R.color.order_dialog_bg);
		list.setAdapter(new OrderChoiceAdapter(context, authBean, new OnOrderSelectListener() {
			@Override
			public void onOrderSelect(AuthBean.Product product) {
				dismiss();
				listener.onOrderSelect(product);
			}
		}));
		setContentView(list);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
	}

	/** Shows the list at the bottom of the window of the given view. */
	public void show(View anchor) {
		showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
	}
}
