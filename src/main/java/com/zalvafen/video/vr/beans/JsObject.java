package com.zalvafen.video.vr.beans;

import com.zalvafen.video.vr.utils.UserSession;

/**
 * What the web page gets from getDataFromAndroid: a code and message (0 "OK" for a logged-in user)
 * and, in info, the user's id and token, the activity's times and the current time.
 */
public class JsObject {

	private int code;
	private String msg;
	private Info info;

	/** The user and the activity the page shows. */
	public static class Info {
		private String userId;
		private String token;
		private String activityId;
		private String auctionTime;
		private String startTime;
		private String endTime;
		private String preTime;
		private String date;

		public void setDate(String date) {
			this.date = date;
		}
	}

	public JsObject(int code, String msg, String activityId, String auctionTime, String startTime, String endTime,
			String preTime) {
		this.code = code;
		this.msg = msg;
		info = new Info();
		if (code == 0) {
			info.userId = UserSession.getInstance().getUserId();
			info.token = UserSession.getInstance().getToken();
		}
		info.activityId = activityId;
		info.auctionTime = auctionTime;
		info.startTime = startTime;
		info.endTime = endTime;
		info.preTime = preTime;
	}

	public Info getInfo() {
		return info;
	}
}
