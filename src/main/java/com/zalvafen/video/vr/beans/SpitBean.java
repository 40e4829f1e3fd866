package com.zalvafen.video.vr.beans;

import java.io.Serializable;

/** The support ("top") and oppose ("down") counts of a content, as numeric strings. */
public class SpitBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String contentId;
	private String topcount;
	private String downcount;

	public String getTopcount() {
		return topcount;
	}

	public String getDowncount() {
		return downcount;
	}
}
