package com.zalvafen.video.vr.beans;

/** The server's answer to the SMS order-code request: the order number to send by SMS. */
public class SmsOrderCodeBean extends ResponseInfo<SmsOrderCodeBean.OrderCode> {

	private static final long serialVersionUID = 1L;

	public static class OrderCode {
		private String orderNo;

		public String getOrderNo() {
			return orderNo;
		}
	}
}
