package com.zalvafen.video.vr.beans;

/**
 * A prize of a lottery: its id, name, level, token and how many are left.
 */
public class LotteryBeans {

	private final int prizeid;
	private final String name;
	private final String level;
	private final String prizeToken;
	private final int nowCount;

	public LotteryBeans(int prizeid, String name, String level, String prizeToken, int nowCount) {
		this.prizeid = prizeid;
		this.name = name;
		this.level = level;
		this.prizeToken = prizeToken;
		this.nowCount = nowCount;
	}
}
