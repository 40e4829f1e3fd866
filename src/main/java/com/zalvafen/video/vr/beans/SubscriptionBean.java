package com.zalvafen.video.vr.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalvafen.video.vr.beans.staticbean.StaticBean;

/**
 * A product that can be subscribed to; type 0 when the user has subscribed to it, 1 when it is
 * only recommended. A tap opens it as any list item.
 */
public class SubscriptionBean extends StaticBean implements Parcelable {

	private String productName;
	private int type;

	public String getProductName() {
		return productName;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(productId);
		dest.writeString(productName);
		dest.writeString(title);
		dest.writeString(description);
		dest.writeString(cover);
		dest.writeInt(clickType);
		dest.writeString(clickParam);
		dest.writeInt(type);
	}

	public static final Creator<SubscriptionBean> CREATOR = new Creator<SubscriptionBean>() {
		@Override
		public SubscriptionBean createFromParcel(Parcel source) {
			SubscriptionBean bean = new SubscriptionBean();
			bean.productId = source.readString();
			bean.productName = source.readString();
			bean.title = source.readString();
			bean.description = source.readString();
			bean.cover = source.readString();
			bean.clickType = source.readInt();
			bean.clickParam = source.readString();
			bean.type = source.readInt();
			return bean;
		}

		@Override
		public SubscriptionBean[] newArray(int size) {
			return new SubscriptionBean[size];
		}
	};
}
