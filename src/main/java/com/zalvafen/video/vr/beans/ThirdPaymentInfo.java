package com.zalvafen.video.vr.beans;

/** A third-party payment entry of the auth answer; type 1 is the unicom union pay. */
public class ThirdPaymentInfo {

	private int type;
	private PayInfo payinfo;

	public int getType() {
		return type;
	}

	public PayInfo getPayinfo() {
		return payinfo;
	}

	/** The merchant data of the channel. */
	public static class PayInfo {
	}
}
