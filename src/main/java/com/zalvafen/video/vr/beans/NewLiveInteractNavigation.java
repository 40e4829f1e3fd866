/*
 * Holds the tab list of a live-interaction page. Each tab adds load tracking to LiveInteractTab: a
 * status, the answer bound to it, a need-load flag and a refresh type. Callers read and set these
 * between requests.
 */
package com.zalvafen.video.vr.beans;

import java.util.List;

/**
 * The tabs of a live-interaction page, each with its load state and the data bound to it.
 */
public class NewLiveInteractNavigation {

	private List<LiveInteractNewTab> tabs;

	public List<LiveInteractNewTab> getTabs() {
		return tabs;
	}

	public void setTabs(List<LiveInteractNewTab> tabs) {
		this.tabs = tabs;
	}

	public static class LiveInteractNewTab extends LiveInteractTab {

		/**
		 * Every new tab starts as Status.PENDING until a caller sets another status.
		 */
		private Status status = Status.PENDING;
		/**
		 * The wildcard accepts an answer of any payload type, so a reader must cast getInfo() to
		 * the type that tab expects.
		 */
		private ResponseInfo<? extends Object> bindData;
		/**
		 * Starts false, so a tab is not marked for loading until setNeedLoad(true) is called.
		 */
		private boolean needLoad;
		private int refreshType;

		public Status getStatus() {
			return status;
		}

		public void setStatus(Status status) {
			this.status = status;
		}

		public ResponseInfo<? extends Object> getBindData() {
			return bindData;
		}

		public void setBindData(ResponseInfo<? extends Object> bindData) {
			this.bindData = bindData;
		}

		public boolean isNeedLoad() {
			return needLoad;
		}

		public void setNeedLoad(boolean needLoad) {
			this.needLoad = needLoad;
		}

		public int getRefreshType() {
			return refreshType;
		}

		public void setRefreshType(int refreshType) {
			this.refreshType = refreshType;
		}
	}
}
