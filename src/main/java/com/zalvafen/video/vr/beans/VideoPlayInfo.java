package com.zalvafen.video.vr.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The play info of one item, as the server answers the play request: the play limit, the videos
 * by quality, the plot aspects, the ads and the view points (head and tail time).
 */
public class VideoPlayInfo {

	private boolean playLimit;
	private String playLimitDesc;
	private String title;
	private String tags;
	private VideoPlay[] videos;
	private PlotAspects[] plotAspects;
	private AdInfo[] ad;
	private ViewPoint[] viewPoints;

	public boolean isPlayLimit() {
		return playLimit;
	}

	public String getPlayLimitDesc() {
		return playLimitDesc;
	}

	public String getTitle() {
		return title;
	}

	public String getTags() {
		return tags;
	}

	public VideoPlay[] getVideos() {
		return videos;
	}

	public PlotAspects[] getPlotAspects() {
		return plotAspects;
	}

	public AdInfo[] getAd() {
		return ad;
	}

	/** The view points; an empty array when the server sends none. */
	public ViewPoint[] getViewPoints() {
		return viewPoints == null ? new ViewPoint[0] : viewPoints;
	}

	/** One video of the item at one quality. */
	public static class VideoPlay implements Parcelable {
		private String qualityId;
		private String playUrl;
		private int length;

		public String getQualityId() {
			return qualityId;
		}

		public String getPlayUrl() {
			return playUrl;
		}

		public int getLength() {
			return length;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(qualityId);
			dest.writeString(playUrl);
			dest.writeInt(length);
		}

		public static final Creator<VideoPlay> CREATOR = new Creator<VideoPlay>() {
			@Override
			public VideoPlay createFromParcel(Parcel in) {
				VideoPlay play = new VideoPlay();
				play.qualityId = in.readString();
				play.playUrl = in.readString();
				play.length = in.readInt();
				return play;
			}

			@Override
			public VideoPlay[] newArray(int size) {
				return new VideoPlay[size];
			}
		};
	}

	/** A named point of the plot, in seconds from the start. */
	public static class PlotAspects implements Parcelable {
		private String name;
		private int time;

		@Override
		public String toString() {
			return name + "@" + time;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(name);
			dest.writeInt(time);
		}

		public static final Creator<PlotAspects> CREATOR = new Creator<PlotAspects>() {
			@Override
			public PlotAspects createFromParcel(Parcel in) {
				PlotAspects aspects = new PlotAspects();
				aspects.name = in.readString();
				aspects.time = in.readInt();
				return aspects;
			}

			@Override
			public PlotAspects[] newArray(int size) {
				return new PlotAspects[size];
			}
		};
	}

	/** An ad shown with the item: its image or video URL and its length in seconds. */
	public static class AdInfo implements Parcelable {
		private String url;
		private int length;

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(url);
			dest.writeInt(length);
		}

		public static final Creator<AdInfo> CREATOR = new Creator<AdInfo>() {
			@Override
			public AdInfo createFromParcel(Parcel in) {
				AdInfo ad = new AdInfo();
				ad.url = in.readString();
				ad.length = in.readInt();
				return ad;
			}

			@Override
			public AdInfo[] newArray(int size) {
				return new AdInfo[size];
			}
		};
	}

	/** A view point such as "headtime" or "tailtime", at timePoint seconds. */
	public static class ViewPoint {
		private String name;
		private int timePoint;

		public String getName() {
			return name;
		}

		public int getTimePoint() {
			return timePoint;
		}
	}
}
