package com.zalvafen.video.vr.beans;

import java.util.List;

/**
 * The user's favourites or watch records.
 */
public class FavoriteEntity {

	/** The list of contents, under "data". */
	public static class FavoriteInfo {
		private List<HistoryBean> data;

		public List<HistoryBean> getData() {
			return data;
		}
	}
}
