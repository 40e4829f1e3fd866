/*
 * Extends StaticBean with the detail fields of an on-demand item. Most fields have getters only
 * and are set when the answer is parsed; the two image fields also have setters. Parcelling writes
 * and reads through JsonParcels, so no hand-kept field order has to match between writeToParcel
 * and CREATOR.
 */
package com.zalvafen.video.vr.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalvafen.video.vr.beans.staticbean.StaticBean;

/**
 * One on-demand item as the detail request answers it (and as episode and related lists carry
 * it): ids, titles, images, credits, counts and the length in seconds. Parcelled as its JSON text.
 */
public class VideoDetailItem extends StaticBean implements Parcelable {

	private String himgM7;
	private String imgM7;
	private String sitefolderid;
	private String showNum;
	private String originalCountry;
	private String director;
	private String cast;
	private String categoryName;
	private String releasyear;
	private String host;
	private String updatetime;
	private String productName;
	private String cpname;
	private String spname;
	private String noticeContentId;
	/**
	 * averageScoreValue is kept as a string, so callers must parse it before doing arithmetic.
	 */
	private String averageScoreValue;
	/**
	 * seriescount and nowseriescount are ints that read 0 when the answer lacks them.
	 */
	private int seriescount;
	private int nowseriescount;
	private int length;
	/**
	 * playCount is a long here, while VideoEntity's VideoBean keeps playCount as a string.
	 */
	private long playCount;

	public String getHimgM7() {
		return himgM7;
	}

	public void setHimgM7(String himgM7) {
		this.himgM7 = himgM7;
	}

	public String getImgM7() {
		return imgM7;
	}

	public void setImgM7(String imgM7) {
		this.imgM7 = imgM7;
	}

	public String getSitefolderid() {
		return sitefolderid;
	}

	public String getShowNum() {
		return showNum;
	}

	public String getOriginalCountry() {
		return originalCountry;
	}

	public String getDirector() {
		return director;
	}

	public String getCast() {
		return cast;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public String getReleasyear() {
		return releasyear;
	}

	public String getHost() {
		return host;
	}

	public String getUpdatetime() {
		return updatetime;
	}

	public String getProductName() {
		return productName;
	}

	public String getCpname() {
		return cpname;
	}

	public String getSpname() {
		return spname;
	}

	public String getNoticeContentId() {
		return noticeContentId;
	}

	public String getAverageScoreValue() {
		return averageScoreValue;
	}

	public int getSeriescount() {
		return seriescount;
	}

	public int getNowseriescount() {
		return nowseriescount;
	}

	public int getLength() {
		return length;
	}

	public long getPlayCount() {
		return playCount;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Both sides of the parcel go through JsonParcels, so a new field travels in the parcel
		// only if that helper carries it.
		JsonParcels.write(dest, this);
	}

	/**
	 * Android finds the creator through this public static field named CREATOR. Passing the class
	 * object lets the shared helper rebuild a VideoDetailItem.
	 */
	public static final Creator<VideoDetailItem> CREATOR = JsonParcels.creator(VideoDetailItem.class);
}
