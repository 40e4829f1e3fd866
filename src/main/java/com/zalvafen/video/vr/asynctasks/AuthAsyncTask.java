/*
 * Runs in two steps. ResultDispatcher first asks for authorisation with the bundle's contentId,
 * productId and siteFolderId. Its auth result then feeds requestPlayInfo, which asks
 * ContentRequesterImpl for play info with that token, content id and verify code, plus
 * siteFolderId as an extra pair. On success, the play info's videos, plot aspects, title and first
 * video's length are written into the caller's bundle, which becomes the extras of the started
 * screen. A failure in either step goes to showError.
 */
package com.zalvafen.video.vr.asynctasks;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalvafen.callback.ResponseCallback;
import com.zalvafen.callback.auth.ResultDispatcher;
import com.zalvafen.callback.content.request.ContentRequesterImpl;
import com.zalvafen.video.ikanvr.R;
import com.zalvafen.video.vr.PushAndRecomendActivity;
import com.zalvafen.video.vr.VideoPlayerLandActivity;
import com.zalvafen.video.vr.beans.AuthBean;
import com.zalvafen.video.vr.beans.Response;
import com.zalvafen.video.vr.beans.ResponseInfo;
import com.zalvafen.video.vr.beans.VideoPlayInfo;
import com.zalvafen.view.MessageDialog;

import org.apache.http.message.BasicNameValuePair;

/**
 * The play authorisation of a request made outside the detail and live screens: the server is
 * asked whether the user may play the item (productId, contentId, siteFolderId), then for its play
 * info. With auth_action "push" the TV remote screen opens with it, else the landscape player. An
 * item that needs a purchase, or a play-limited answer, shows its message and plays nothing.
 */
public class AuthAsyncTask {

	/**
	 * Both order callbacks show the same push_needs_order message and stop there; no play info is
	 * requested.
	 */
	public static void PlayAuth(final Context context, final Bundle args) {
		new ResultDispatcher(new ResultDispatcher.AuthListener() {
			@Override
			public void onAuthResult(int resultCode, String authToken, String contentId, String verifyCode) {
				// The content id passed on is the one from the authorisation result, not the one
				// from the bundle.
				requestPlayInfo(context, args, authToken, contentId, verifyCode);
			}

			@Override
			public void onResponseError(Response response) {
				showError(context, response);
			}

			@Override
			public void onAuthBean(AuthBean authBean) {
				new MessageDialog(context).show(context.getString(R.string.push_needs_order), 0);
			}

			@Override
			public void onShowOrderFloatView(AuthBean authBean, ResultDispatcher dispatcher) {
				new MessageDialog(context).show(context.getString(R.string.push_needs_order), 0);
			}
		}).requestAuth(args.getString("contentId"), args.getString("productId"), args.getString("siteFolderId"));
	}

	private static void requestPlayInfo(final Context context, final Bundle args, String authToken, String contentId,
			String verifyCode) {
		// This one flag is sent with the request and also picks which screen opens.
		final boolean push = "push".equals(args.getString("auth_action"));
		new ContentRequesterImpl().requestWithAuth(authToken, contentId, verifyCode, push,
				new ResponseCallback<ResponseInfo<VideoPlayInfo>>() {
					@Override
					public void onRequestSuccess(int requestId, ResponseInfo<VideoPlayInfo> result) {
						// A null result or info, a play limit, or a null or empty video array all
						// stop here. The message is playLimitDesc when info exists and the text is
						// non-empty, otherwise play_address_exception. For example, a play-limited
						// answer with an empty description shows play_address_exception.
						VideoPlayInfo info = result == null ? null : result.getInfo();
						if (info == null || info.isPlayLimit() || info.getVideos() == null
								|| info.getVideos().length == 0) {
							String message = info != null && !TextUtils.isEmpty(info.getPlayLimitDesc())
									? info.getPlayLimitDesc() : context.getString(R.string.play_address_exception);
							new MessageDialog(context).show(message, 0);
							return;
						}
						// These puts change the caller's own Bundle, which keeps the new keys
						// after the call.
						args.putParcelableArray("VideoPlayArray", info.getVideos());
						args.putParcelableArray("VideoPlotAspectArray", info.getPlotAspects());
						args.putString("title", info.getTitle());
						// Only the first video's length is sent; the check above ensures at least
						// one video exists.
						args.putInt("length", info.getVideos()[0].getLength());
						Class<?> screen = push ? PushAndRecomendActivity.class : VideoPlayerLandActivity.class;
						context.startActivity(new Intent(context, screen).putExtras(args));
					}

					@Override
					public void onRequestFail(int requestId, Response response) {
						showError(context, response);
					}
				}, new BasicNameValuePair("siteFolderId", args.getString("siteFolderId")));
	}

	/**
	 * A null response or an empty message falls back to play_address_exception.
	 */
	private static void showError(Context context, Response response) {
		new MessageDialog(context).show(response == null || TextUtils.isEmpty(response.getMsg())
				? context.getString(R.string.play_address_exception) : response.getMsg(), 0);
	}
}
