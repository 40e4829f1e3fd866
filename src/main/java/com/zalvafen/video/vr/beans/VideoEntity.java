/*
 * Reads a search answer as Response plus a typed info field. VidoeInfo holds the matching list,
 * the list shown first and the total, and each VideoBean extends StaticBean with movie and series
 * fields. A series' episodes can be attached to a VideoBean after parsing.
 */
package com.zalvafen.video.vr.beans;

import com.zalvafen.video.vr.beans.staticbean.StaticBean;

import java.util.List;

/**
 * A search answer: the matching videos ("data"), the videos shown first ("point") and the total.
 */
public class VideoEntity extends Response {

	/**
	 * Declared here instead of inheriting ResponseInfo, which fixes the payload type to VidoeInfo.
	 */
	private VidoeInfo info;

	public VidoeInfo getInfo() {
		return info;
	}

	public static class VidoeInfo {

		private List<VideoBean> data;
		/**
		 * point uses the same VideoBean type as data, so one row layout can show both lists.
		 */
		private List<VideoBean> point;
		private int total;

		public List<VideoBean> getData() {
			return data;
		}

		public List<VideoBean> getPoint() {
			return point;
		}

		public int getTotal() {
			return total;
		}

		/** A video of the answer; clicks open it through StaticBean's router. */
		public static class VideoBean extends StaticBean {

			/** The extra attributes asked for each movie of a search. */
			public static String[] getOtherAttrForMovie() {
				// Returns a new array on each call, so a caller that changes it does not affect
				// later calls.
				return new String[]{"director", "cast", "releasyear", "host", "guests"};
			}

			private int contentMode;
			private String categoryId;
			private String contentType;
			private String imgM7;
			private String himgM7;
			private String director;
			private String cast;
			private String releasyear;
			private String host;
			private String guests;
			private int seriescount;
			private int nowseriescount;
			private String categoryName;
			private String countryName;
			private String publishTime;
			/**
			 * playCount is a string here, unlike the long in VideoDetailItem, so it must be parsed
			 * before any numeric use.
			 */
			private String playCount;
			/**
			 * transient keeps Gson from filling or writing this field, so it is null after parsing
			 * until setVideoItem attaches a SearchSeriesBean.VideoItem.
			 */
			private transient SearchSeriesBean.VideoItem videoItem;

			public int getContentMode() {
				return contentMode;
			}

			public String getCategoryId() {
				return categoryId;
			}

			public String getContentType() {
				return contentType;
			}

			public String getImgM7() {
				return imgM7;
			}

			public String getHimgM7() {
				return himgM7;
			}

			public String getDirector() {
				return director;
			}

			public String getCast() {
				return cast;
			}

			public String getReleasyear() {
				return releasyear;
			}

			public String getHost() {
				return host;
			}

			public String getGuests() {
				return guests;
			}

			public int getSeriescount() {
				return seriescount;
			}

			public int getNowseriescount() {
				return nowseriescount;
			}

			public String getCategoryName() {
				return categoryName;
			}

			public String getCountryName() {
				return countryName;
			}

			public String getPublishTime() {
				return publishTime;
			}

			public String getPlayCount() {
				return playCount;
			}

			public SearchSeriesBean.VideoItem getVideoItem() {
				return videoItem;
			}

			public void setVideoItem(SearchSeriesBean.VideoItem videoItem) {
				this.videoItem = videoItem;
			}
		}
	}
}
