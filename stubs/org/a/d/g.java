package org.a.d;

import java.util.ArrayList;

/** Stand-in for the obfuscated UPnP library's argument list. */
public class g extends ArrayList<c> {

	private static final long serialVersionUID = 1L;

	/** The argument of that name (the last one set), or null. */
	public c a(String name) {
		for (int index = size() - 1; index >= 0; index--) {
			if (get(index).getName().equals(name)) {
				return get(index);
			}
		}
		return null;
	}
}
