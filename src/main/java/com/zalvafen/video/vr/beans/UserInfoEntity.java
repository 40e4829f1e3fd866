package com.zalvafen.video.vr.beans;

import java.util.ArrayList;

/**
 * The user's profile: the nickname and the head image in its sizes.
 */
public class UserInfoEntity extends Response {

	private static final long serialVersionUID = 1L;

	private String nickname;
	private ArrayList<String> headUrl;

	public String getNickname() {
		return nickname;
	}

	public ArrayList<String> getHeadUrl() {
		return headUrl;
	}
}
