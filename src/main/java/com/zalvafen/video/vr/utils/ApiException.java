package com.zalvafen.video.vr.utils;

/**
 * An error of the app's own calls, with an optional code.
 */
public class ApiException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private int code;

	public ApiException(String message) {
		super(message);
	}

	public ApiException(String message, int code) {
		super(message);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
