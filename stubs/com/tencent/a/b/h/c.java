// Stand-in for the WeChat SDK's API factory (obfuscated name), which can't be had here: the API it
// makes answers every sign-in request that no WeChat account is signed in, and takes each share
// request and answers it as the SDK does when WeChat isn't installed.
package com.tencent.a.b.h;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

/** Makes the API object for an app id. */
public class c {

	/** The error code of a refused sign-in. */
	public static final int ERR_AUTH_DENIED = -4;
	/** The error code of a message that wasn't sent. */
	public static final int ERR_SENT_FAILED = -3;

	/** The share requests taken, oldest first. */
	public static final java.util.List<com.tencent.a.b.f.d.a> sent = new java.util.ArrayList<com.tencent.a.b.f.d.a>();

	public static a a(final Context context, String appId, boolean checkSignature) {
		return new a() {
			@Override
			public boolean a(String appId) {
				return true;
			}

			@Override
			public boolean b() {
				return true;
			}

			/** Answers the sign-in request later, as the app's WXEntryActivity would pass it on. */
			@Override
			public boolean a(com.tencent.a.b.f.c.a req) {
				final Intent answer = new Intent(req.d + ".wxapi.WXEntryActivity");
				answer.setPackage(context.getPackageName());
				answer.putExtra("wxErrCode", ERR_AUTH_DENIED);
				answer.putExtra("wxContent", "没有已登录的微信账号");
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						context.sendBroadcast(answer);
					}
				});
				return true;
			}

			/**
			 * Takes the message to share (kept in sent) and answers as the SDK does when WeChat
			 * isn't installed: the send fails, and the answer, sent failed, comes back the way the
			 * app's WXEntryActivity would pass it on.
			 */
			@Override
			public boolean a(com.tencent.a.b.f.d.a req) {
				sent.add(req);
				Intent answer = new Intent(context.getPackageName() + ".wxapi.WXEntryActivity");
				answer.setPackage(context.getPackageName());
				answer.putExtra("wxErrCode", ERR_SENT_FAILED);
				answer.putExtra("wxContent", "没有安装微信，分享未发出");
				context.sendBroadcast(answer);
				return false;
			}

			@Override
			public void a() {
			}
		};
	}
}
