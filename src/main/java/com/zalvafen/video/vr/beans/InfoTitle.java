/*
 * A title and its content path that can travel in a Bundle, written to a Parcel as two strings.
 */
package com.zalvafen.video.vr.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A news title tab, with the click parameter (the path of its content).
 */
public class InfoTitle implements Parcelable {

	private String title;
	private String clickParam;

	/**
	 * Leaves both fields null; writeString accepts null and the creator reads it back as null.
	 */
	public InfoTitle() {
	}

	public InfoTitle(String title, String clickParam) {
		this.title = title;
		this.clickParam = clickParam;
	}

	public String getTitle() {
		return title;
	}

	public String getClickParam() {
		return clickParam;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match the read order in createFromParcel.
		dest.writeString(title);
		dest.writeString(clickParam);
	}

	public static final Creator<InfoTitle> CREATOR = new Creator<InfoTitle>() {
		@Override
		public InfoTitle createFromParcel(Parcel source) {
			// Arguments are evaluated left to right, so the first string read becomes the title.
			return new InfoTitle(source.readString(), source.readString());
		}

		@Override
		public InfoTitle[] newArray(int size) {
			return new InfoTitle[size];
		}
	};
}
