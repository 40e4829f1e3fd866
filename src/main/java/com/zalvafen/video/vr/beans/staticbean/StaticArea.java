package com.zalvafen.video.vr.beans.staticbean;

/**
 * The common head of a static page area: its area code, which picks the view that shows it.
 */
public class StaticArea {
	private int areaCode;

	public int getAreaCode() {
		return areaCode;
	}

	public void setAreaCode(int areaCode) {
		this.areaCode = areaCode;
	}
}
