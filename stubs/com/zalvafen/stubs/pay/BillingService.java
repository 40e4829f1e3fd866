package com.zalvafen.stubs.pay;

import com.zalvafen.stubs.server.DetailRoutes;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the payment services that can't be had (carrier SMS billing, UnionPay, Alipay,
 * WeChat pay): it takes a charge and answers unpaid. Only a test's own call to answerPaid makes it
 * answer paid; then it tells the content server stand-in of the purchase, as the real service's
 * notice to the content server would.
 */
public class BillingService {

	/** One charge asked for: the channel, the user's token, the product, the content, the fee. */
	public static class Charge {
		public final String channel;
		public final String userToken;
		public final String productId;
		public final String contentId;
		public final int fee;

		Charge(String channel, String userToken, String productId, String contentId, int fee) {
			this.channel = channel;
			this.userToken = userToken;
			this.productId = productId;
			this.contentId = contentId;
			this.fee = fee;
		}
	}

	private static boolean paid;
	private static final List<Charge> charges = new ArrayList<Charge>();

	/** For tests only: whether later charges are paid. */
	public static synchronized void answerPaid(boolean answer) {
		paid = answer;
	}

	/** The charges asked for so far. */
	public static synchronized List<Charge> getCharges() {
		return new ArrayList<Charge>(charges);
	}

	public static synchronized void reset() {
		paid = false;
		charges.clear();
	}

	/** Takes a charge; true when it is paid. */
	public static synchronized boolean charge(String channel, String userToken, String productId, String contentId, int fee) {
		charges.add(new Charge(channel, userToken, productId, contentId, fee));
		if (paid) {
			DetailRoutes.recordPurchase(userToken, productId);
		}
		return paid;
	}
}
