package org.a.d;

/** Stand-in for the obfuscated UPnP library's action status: the description of the last error. */
public class s {

	private final String description;

	public s(String description) {
		this.description = description;
	}

	/** The description. */
	public String b() {
		return description;
	}
}
