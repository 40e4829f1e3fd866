package com.zalvafen.video.vr.beans;

/**
 * The user's free VIP trial: isfreeTrail is 1 during a trial, which runs from pstart to pend
 * (epoch milliseconds); isSecond is 1 for a second trial.
 */
public class VipTEMPBean {

	private int isfreeTrail;
	private String pstart;
	private String pend;
	private int isSecond;

	public int getIsfreeTrail() {
		return isfreeTrail;
	}

	public String getPstart() {
		return pstart;
	}

	public String getPend() {
		return pend;
	}

	public int getIsSecond() {
		return isSecond;
	}
}
