// Stand-in for the WeChat SDK's sign-in request (obfuscated name), which can't be had here.
package com.tencent.a.b.f.c;

/** A sign-in request: c is the scope asked for, d the state sent back with the answer. */
public class a {
	public String c;
	public String d;
}
