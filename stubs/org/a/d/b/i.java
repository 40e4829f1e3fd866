package org.a.d.b;

import org.a.d.d.g;

/** Stand-in for the obfuscated UPnP library's NOTIFY listener. */
public interface i {
	void a(g notification);
}
