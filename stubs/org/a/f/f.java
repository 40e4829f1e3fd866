package org.a.f;

/** Stand-in for the obfuscated XML library's parse exception. */
public class f extends Exception {
	public f(String message, Throwable cause) {
		super(message, cause);
	}
}
