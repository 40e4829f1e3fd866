package org.a.d.b;

import org.a.d.d.g;

/** Stand-in for the obfuscated UPnP library's search-response listener. */
public interface l {
	void b(g response);
}
