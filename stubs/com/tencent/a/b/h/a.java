// Stand-in for the WeChat sign-in and share SDK's API object (obfuscated name), which can't be had
// here: a plain stand-in that answers that no WeChat account is signed in, and a share as a WeChat
// that isn't installed would.
package com.tencent.a.b.h;

/** The SDK's API: register the app id, ask whether WeChat is there, send a request. */
public interface a {

	boolean a(String appId);

	boolean b();

	boolean a(com.tencent.a.b.f.c.a req);

	/** Sends a message to share. */
	boolean a(com.tencent.a.b.f.d.a req);

	/** Unregisters the app. */
	void a();
}
