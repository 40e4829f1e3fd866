package com.zalvafen.video.vr.beans;

/**
 * The access token that WeChat sign-in hands back for a login code.
 */
public class WxAccessToken {

	private String access_token;
	private String openid;

	public String getAccessToken() {
		return access_token;
	}

	public String getOpenid() {
		return openid;
	}
}
