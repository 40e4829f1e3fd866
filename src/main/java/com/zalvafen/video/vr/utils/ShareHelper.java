/*
 * Each WeChat share swaps the single static receiver for a new one on the application context,
 * then starts a freshly registered WxShareImpl. The receiver removes itself after the first
 * answer. Every activity start adds FLAG_ACTIVITY_NEW_TASK, because the context may be the
 * application's.
 */
package com.zalvafen.video.vr.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.zalvafen.video.vr.wxshare.ShareApi;
import com.zalvafen.video.vr.wxshare.WxShareImpl;

/**
 * Shares from a screen (the app's context when there is none): to WeChat friends or moments
 * through WxShareImpl, whose answer (passed on as WXEntryActivity's broadcast) is shown; to Weibo
 * or any app by the system's send chooser; by SMS. params are the title and the description.
 */
public class ShareHelper {
	/**
	 * The receiver waiting for the latest WeChat answer; a new share unregisters the previous one
	 * first.
	 */
	private static BroadcastReceiver wxReceiver;

	private final Context context;

	private ShareHelper(Context context) {
		this.context = context != null ? context : AppContextHolder.getInstance().getContext();
	}

	public static ShareHelper of(Context context) {
		return new ShareHelper(context);
	}

	public void shareToWechat(String url, String... params) {
		shareByWechat(ShareApi.SHARE_SCENE_SESSION, url, params);
	}

	public void shareToWechatMoments(String url, String... params) {
		shareByWechat(ShareApi.SHARE_SCENE_TIMELINE, url, params);
	}

	private void shareByWechat(String scene, String url, String... params) {
		final Context app = context.getApplicationContext();
		if (wxReceiver != null) {
			app.unregisterReceiver(wxReceiver);
		}
		wxReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent answer) {
				// Unregisters first so the receiver answers once. The field is cleared only if no
				// newer share has replaced this receiver, so the newer one stays referenced and
				// can still be unregistered.
				app.unregisterReceiver(this);
				if (wxReceiver == this) {
					wxReceiver = null;
				}
				String text = answer.getStringExtra("wxContent");
				if (!TextUtils.isEmpty(text)) {
					Toast.makeText(app, text, Toast.LENGTH_SHORT).show();
				}
			}
		};
		// The action is the package name plus ".wxapi.WXEntryActivity"; RECEIVER_NOT_EXPORTED
		// takes broadcasts only from this app.
		app.registerReceiver(wxReceiver, new IntentFilter(app.getPackageName() + ".wxapi.WXEntryActivity"), Context.RECEIVER_NOT_EXPORTED);
		WxShareImpl wechat = new WxShareImpl();
		wechat.register();
		// scene is a ShareApi constant held as text, parsed to the int WxShareImpl.share takes.
		wechat.share(Integer.parseInt(scene), url, params);
	}

	public void shareToWeibo(String url, String... params) {
		// params[0] is the title and params[1] the description; missing ones become null, and
		// shareText leaves them out.
		shareText(params.length > 0 ? params[0] : null, params.length > 1 ? params[1] : null, url);
	}

	/** The system's send chooser with "title content url". */
	public void shareText(String title, String content, String url) {
		StringBuilder text = new StringBuilder();
		// Skips empty parts and puts one space between the rest: title null, content "Hi" and url
		// "u" give "Hi u".
		for (String part : new String[]{title, content, url}) {
			if (!TextUtils.isEmpty(part)) {
				text.append(text.length() > 0 ? " " : "").append(part);
			}
		}
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_SUBJECT, title)
				.putExtra(Intent.EXTRA_TEXT, text.toString());
		context.startActivity(Intent.createChooser(send, title).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	public void shareBySms(String text) {
		Intent sms = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:")).putExtra("sms_body", text);
		context.startActivity(sms.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}
}
