package com.zalvafen.video.vr.fragment.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvafen.video.ikanvr.R;
import com.zalvafen.video.vr.beans.AuthBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The order dialog's product cells for the carrier and monthly channels: one cell per product with
 * its name and fee (cents shown as yuan); the selected cell is drawn in the selection colour.
 */
public class ProductGridAdapter extends BaseAdapter {

	protected final Context context;
	protected List<AuthBean.Product> products = new ArrayList<AuthBean.Product>();
	protected List<AuthBean.DiscountInfo> discountInfos = new ArrayList<AuthBean.DiscountInfo>();
	protected int selectedPosition;
	protected int payMode;

	public ProductGridAdapter(Context context, List<AuthBean.Product> products) {
		this.context = context;
		setProducts(products);
	}

	public void setProducts(List<AuthBean.Product> products) {
		this.products = products == null ? new ArrayList<AuthBean.Product>() : products;
	}

	public void setDiscountInfos(List<AuthBean.DiscountInfo> discountInfos) {
		this.discountInfos = discountInfos == null ? new ArrayList<AuthBean.DiscountInfo>() : discountInfos;
	}

	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
		notifyDataSetChanged();
	}

	public void setPayMode(int payMode) {
		this.payMode = payMode;
	}

	/** The fee in cents of the cell. */
	public int getFee(int position) {
		AuthBean.Product product = getProduct(position);
		return product == null ? 0 : product.getFee();
	}

	/** The number of months or items the cell buys. */
	public int getSubcount(int position) {
		AuthBean.Product product = getProduct(position);
		return product == null ? 0 : product.getSubcount();
	}

	/** The product of the cell, or null when the cell holds none. */
	public AuthBean.Product getProduct(int position) {
		return position >= 0 && position < products.size() ? products.get(position) : null;
	}

	/** The cell's text: its name and its fee in yuan. */
	protected String getLabel(int position) {
		AuthBean.Product product = getProduct(position);
		return product.getProductName() + "\n" + context.getString(R.string.order_fee_yuan, getFee(position) / 100f);
	}

	@Override
	public int getCount() {
		return products.size();
	}

	@Override
	public Object getItem(int position) {
		return getProduct(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		cell.setGravity(Gravity.CENTER);
		cell.setText(getLabel(position));
		boolean selected = position == selectedPosition;
		cell.setSelected(selected);
		cell.setBackgroundResource(selected ? R.color.order_cell_selected : R.color.order_cell_normal);
		cell.setTextColor(context.getResources().getColor(selected ? R.color.order_cell_selected_text : R.color.order_cell_text));
		return cell;
	}
}
