/*
 * Nests the live channel shape as ProgramEntity, then ProgramVideoBean, then ProgramVideo. The two
 * outer classes declare no fields here.
 */
package com.zalvafen.video.vr.beans;

/**
 * The live channels answer: each channel (ProgramVideo) with its id, free-live id, cover, title,
 * category and icon.
 */
public class ProgramEntity {

	public static class ProgramVideoBean {

		/**
		 * Most fields have setters only; contentId is the single field with a getter, so other
		 * values can be written but are read only by reflection, such as a JSON serializer.
		 */
		public static class ProgramVideo {
			private int liveCategoryId;
			private String contentId;
			private String freeLiveId;
			private String cover;
			private String title;
			private String categoryName;
			/**
			 * iconindex and positionTag are plain ints that default to 0 until their setters run.
			 */
			private int iconindex;
			private int positionTag;

			public void setLiveCategoryId(int liveCategoryId) {
				this.liveCategoryId = liveCategoryId;
			}

			public String getContentId() {
				return contentId;
			}

			public void setContentId(String contentId) {
				this.contentId = contentId;
			}

			public void setFreeLiveId(String freeLiveId) {
				this.freeLiveId = freeLiveId;
			}

			public void setCover(String cover) {
				this.cover = cover;
			}

			public void setTitle(String title) {
				this.title = title;
			}

			public void setCategoryName(String categoryName) {
				this.categoryName = categoryName;
			}

			public void setIconindex(int iconindex) {
				this.iconindex = iconindex;
			}

			public void setPositionTag(int positionTag) {
				this.positionTag = positionTag;
			}
		}
	}
}
