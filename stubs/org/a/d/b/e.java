package org.a.d.b;

/** Stand-in for the obfuscated UPnP library's "invalid description" exception. */
public class e extends Exception {
	public e(String message) {
		super(message);
	}
}
