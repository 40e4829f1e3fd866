// Stand-in for the WeChat SDK's media message (obfuscated name), which can't be had here.
package com.tencent.a.b.f;

/** A message to share: its media object, c the title, d the description, e the thumbnail's bytes. */
public class k {
	public final o a;
	public String c;
	public String d;
	public byte[] e;

	public k(o media) {
		this.a = media;
	}
}
