package org.a.d;

/** Stand-in for the obfuscated UPnP library's action argument: a name and a value. */
public class c {

	private final String name;
	private final String value;

	public c(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	/** The value. */
	public String k() {
		return value;
	}

	/** The value as an int, 0 when it is not a number. */
	public int l() {
		try {
			return Integer.parseInt(value.trim());
		} catch (Exception e) {
			return 0;
		}
	}
}
