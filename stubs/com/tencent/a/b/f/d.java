// Stand-in for the WeChat SDK's send-message request (obfuscated name), which can't be had here.
package com.tencent.a.b.f;

/** Holds the request that sends a message. */
public class d {

	/** A send-message request: a_4 its transaction, f the message, g the scene (timeline or session). */
	public static class a {
		public String a_4;
		public k f;
		public int g;
	}
}
