package com.zalvafen.video.vr.fragment.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvafen.video.ikanvr.R;
import com.zalvafen.video.vr.beans.AuthBean;

/**
 * The order dialog's cells for the third-party channels: the products, then the discount entries
 * after the first (the first entry describes the list price the products already show). A
 * discount cell holds no product; its fee and subcount (months of a monthly package) are its own.
 * With the layer at the bottom, the cells' text sits at their bottom edge.
 */
public class DiscountGridAdapter extends ProductGridAdapter {

	private boolean layerBottom;

	public DiscountGridAdapter(Context context) {
		super(context, null);
	}

	public void setLayerBottom(boolean layerBottom) {
		this.layerBottom = layerBottom;
	}

	private int discountCount() {
		return discountInfos.size() > 0 ? discountInfos.size() - 1 : 0;
	}

	/** The discount entry of the cell, or null for a product cell. */
	private AuthBean.DiscountInfo getDiscount(int position) {
		int index = position - products.size();
		return index >= 0 && index < discountCount() ? discountInfos.get(index + 1) : null;
	}

	@Override
	public int getFee(int position) {
		AuthBean.DiscountInfo discount = getDiscount(position);
		return discount != null ? discount.getFee() : super.getFee(position);
	}

	@Override
	public int getSubcount(int position) {
		AuthBean.DiscountInfo discount = getDiscount(position);
		return discount != null ? discount.getSubcount() : 0;
	}

	@Override
	protected String getLabel(int position) {
		AuthBean.DiscountInfo discount = getDiscount(position);
		if (discount == null) {
			return super.getLabel(position);
		}
		return discount.getName() + "\n" + context.getString(R.string.order_fee_yuan, discount.getFee() / 100f);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView cell = (TextView) super.getView(position, convertView, parent);
		cell.setGravity(layerBottom ? Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL : Gravity.CENTER);
		return cell;
	}

	@Override
	public int getCount() {
		return products.size() + discountCount();
	}
}
