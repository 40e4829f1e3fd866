package com.zalvafen.video.vr.beans;

/**
 * The user's 4G VIP state: isFourGVIP is "1" for a 4G VIP.
 */
public class FourGBean extends ResponseInfo<FourGBean.FourGInfo> {

	private static final long serialVersionUID = 1L;

	public static class FourGInfo {
		private String isFourGVIP;

		public String getIsFourGVIP() {
			return isFourGVIP;
		}
	}
}
