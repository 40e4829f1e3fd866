// Stand-in for the WeChat SDK's web-page media object (obfuscated name), which can't be had here.
package com.tencent.a.b.f;

/** A web page to share: a_4 is its URL. */
public class o {
	public String a_4;
}
