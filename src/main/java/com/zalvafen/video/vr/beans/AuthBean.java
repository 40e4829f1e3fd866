package com.zalvafen.video.vr.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The auth answer for content that needs a purchase: the products on offer, the user's type and
 * carrier (subType 1 telecom, 2 mobile, 3 unicom), the carrier pay modes and SMS switches, the
 * third-party discount and the third-party payment entries. Parcelled as its JSON text.
 */
public class AuthBean implements Parcelable {

	private List<Product> products = new ArrayList<Product>();
	private int userType;
	private int subType;
	private int monthPayMode;
	private int ppvPayMode;
	private int isGray;
	private int isOpenOtherSms;
	private int isOpenThirdSms;
	private ThirdPayDiscount thirdPayDiscount;
	private List<ThirdPaymentInfo> thirdPaymentInfo;

	public List<Product> getProducts() {
		return products;
	}

	public void setProducts(List<Product> products) {
		this.products = products;
	}

	public int getUserType() {
		return userType;
	}

	public int getSubType() {
		return subType;
	}

	public int getMonthPayMode() {
		return monthPayMode;
	}

	public int getPpvPayMode() {
		return ppvPayMode;
	}

	public int getIsGray() {
		return isGray;
	}

	public int getIsOpenOtherSms() {
		return isOpenOtherSms;
	}

	public int getIsOpenThirdSms() {
		return isOpenThirdSms;
	}

	public ThirdPayDiscount getThirdPayDiscount() {
		return thirdPayDiscount;
	}

	public List<ThirdPaymentInfo> getThirdPaymentInfo() {
		return thirdPaymentInfo;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		JsonParcels.write(dest, this);
	}

	public static final Creator<AuthBean> CREATOR = JsonParcels.creator(AuthBean.class);

	/**
	 * A product on offer. purchaseType 0 is monthly, 1 and 3 pay per view; fees are in cents;
	 * smscode and otherSms are the carrier SMS codes.
	 */
	public static class Product implements Parcelable {
		private String productId;
		private String productName;
		private String productDesc;
		private String smscode;
		private String otherSms;
		private boolean vipProduct;
		private boolean secondConfirm;
		private int purchaseType;
		private int fee;
		private int thirdPayFee;
		private int subcount;

		public String getProductId() {
			return productId;
		}

		public String getProductName() {
			return productName;
		}

		public String getProductDesc() {
			return productDesc;
		}

		public String getSmscode() {
			return smscode;
		}

		public String getOtherSms() {
			return otherSms;
		}

		public boolean isVipProduct() {
			return vipProduct;
		}

		public boolean isSecondConfirm() {
			return secondConfirm;
		}

		public int getPurchaseType() {
			return purchaseType;
		}

		public int getFee() {
			return fee;
		}

		public void setFee(int fee) {
			this.fee = fee;
		}

		public int getThirdPayFee() {
			return thirdPayFee;
		}

		public int getSubcount() {
			return subcount;
		}

		public void setSubcount(int subcount) {
			this.subcount = subcount;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			JsonParcels.write(dest, this);
		}

		public static final Creator<Product> CREATOR = JsonParcels.creator(Product.class);
	}

	/** A third-party discount entry: a fee in cents for subcount months (0 for a single item). */
	public static class DiscountInfo {
		private String name;
		private int fee;
		private int subcount;

		public String getName() {
			return name;
		}

		public int getFee() {
			return fee;
		}

		public int getSubcount() {
			return subcount;
		}
	}

	/** The third-party discount: open or not, its entries, and the preset cell (defaultMode - 2). */
	public static class ThirdPayDiscount {
		private int isopen;
		private List<DiscountInfo> discountInfo;
		private int defaultMode;

		public int getIsopen() {
			return isopen;
		}

		public List<DiscountInfo> getDiscountInfo() {
			return discountInfo;
		}

		public int getDefaultMode() {
			return defaultMode;
		}
	}
}
