package com.zalvafen.video.vr.order;

/**
 * One order of the user: the product bought, its price, and its status (1 unpaid).
 */
public class MyOrder {

	private String orderId;
	private String productName;
	private String price;
	private int status;

	public String getOrderId() {
		return orderId;
	}

	public String getProductName() {
		return productName;
	}

	public String getPrice() {
		return price;
	}

	public int getStatus() {
		return status;
	}
}
