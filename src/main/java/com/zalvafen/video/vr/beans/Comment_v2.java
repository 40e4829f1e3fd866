package com.zalvafen.video.vr.beans;

/**
 * One comment: its id, author, text, time and level. Level -99009 marks the placeholder row that
 * stands for "no comments yet".
 */
public class Comment_v2 {

	private String id;
	private String nickName;
	private String comment;
	private String time;
	private int level;

	public String getId() {
		return id;
	}

	public String getNickName() {
		return nickName;
	}

	public String getComment() {
		return comment;
	}

	public String getTime() {
		return time;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}
}
