package org.a.d;

/** Stand-in for the obfuscated UPnP library's action status: the UPnP error code and description. */
public class s {

	private final int code;
	private final String description;

	public s(int code, String description) {
		this.code = code;
		this.description = description;
	}

	public int a() {
		return code;
	}

	/** The description. */
	public String b() {
		return description;
	}
}
