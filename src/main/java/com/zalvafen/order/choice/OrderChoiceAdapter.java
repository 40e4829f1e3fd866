/*
 * Lists the products of an AuthBean as order choices in a popup. Each row shows a per-time or
 * per-month price line built from string resources. Tapping a row's text passes that row's product
 * to the OnOrderSelectListener.
 */
package com.zalvafen.order.choice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvafen.video.ikanvr.R;
import com.zalvafen.video.vr.beans.AuthBean;
import com.zalvafen.view.OrderPopupWindow;

import java.util.ArrayList;
import java.util.List;

public class OrderChoiceAdapter extends BaseAdapter {
    private List<AuthBean.Product> products = new ArrayList<AuthBean.Product>();
    private Context context = null;
    private AuthBean authBean = null;
    private OrderPopupWindow.OnOrderSelectListener listener;
    public OrderChoiceAdapter(Context context, AuthBean authBean, OrderPopupWindow.OnOrderSelectListener listener) {
        super();
        this.context = context;
        this.authBean = authBean;
        // The initial empty list is replaced by the bean's product list, which getCount and
        // getView then read directly.
        this.products = authBean.getProducts();
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public Object getItem(int position) {
        return products.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Recycled rows reuse the TextView stored in their tag instead of looking it up again.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.popwin_more_order_choice_item, null);
            holder.orderText = (TextView)convertView.findViewById(R.id.tv_order_dsp);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        final AuthBean.Product product = products.get(position);
        if (product != null) {
            // Purchase types 3 and 1 are shown as a price per time, and type 0 as a named product
            // per month. Any other type leaves the text unchanged, so a recycled row keeps what it
            // showed before. The fee is divided by 100 before being shown.
            if (3 == product.getPurchaseType() || 1 == products.get(position).getPurchaseType()) {
                holder.orderText.setText(context.getString(R.string.order_by_times) + product.getFee() / 100 + context.getString(R.string.per_time));
            } else if (product.getPurchaseType() == 0) {
                holder.orderText.setText(context.getString(R.string.order_order) + product.getProductName() + "  " + products.get(position).getFee() / 100 + context.getString(R.string.per_month));
            }
        }
        // A new listener is set on every bind, replacing the old one, so a recycled row reports
        // its current product. A null product is passed on as null.
        holder.orderText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onOrderSelect(product);
                }

            }
        });
        return convertView;
    }
    class ViewHolder {
        TextView orderText;
    }
}
