package com.zalvafen.video.vr.beans;

/**
 * The WeChat user behind an access token.
 */
public class WxUserInfo {

	private String unionid;
	private String nickname;

	public String getUnionid() {
		return unionid;
	}

	public String getNickname() {
		return nickname;
	}
}
