/*
 * Sends the profile, VIP state, nickname and head image requests through the inherited post, each
 * naming the type its answer is parsed into. toResponseCallback adapts a UserInfoCallback to the
 * ResponseCallback those calls take, and SubscriptionManager also uses it for its SMS order code.
 */
package com.zalvafen.callback.user;

import com.google.gson.reflect.TypeToken;
import com.zalvafen.callback.HttpRequestBuilder;
import com.zalvafen.callback.ResponseCallback;
import com.zalvafen.callback.UserInfoCallback;
import com.zalvafen.callback.request.RequestSenderImpl;
import com.zalvafen.video.vr.beans.FourGBean;
import com.zalvafen.video.vr.beans.Response;
import com.zalvafen.video.vr.beans.ResponseInfo;
import com.zalvafen.video.vr.beans.UserInfoEntity;
import com.zalvafen.video.vr.beans.VipTEMPBean;

import org.apache.http.message.BasicNameValuePair;

/**
 * The user requests, sent to the content server with the session token.
 */
public class UserInfoRequestImpl extends RequestSenderImpl implements UserInfoRequest {

	/**
	 * The raw UserInfoCallback is passed to the generic toResponseCallback, hence the unchecked
	 * warning.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void queryUserInfo(UserInfoCallback callback) {
		post(HttpRequestBuilder.PATH_USER_INFO, UserInfoEntity.class, toResponseCallback(callback));
	}

	/** Tells the callback its steps: before, then success or failure, then after. */
	public static <T> ResponseCallback<T> toResponseCallback(final UserInfoCallback<T> callback) {
		// Each step is forwarded to callback, which must not be null. Success and failure both end
		// with onAfterRequest, so a caller can put its shared cleanup there.
		return new ResponseCallback<T>() {
			@Override
			public void onPreRequest(int requestId) {
				callback.onPreRequest(requestId);
			}

			@Override
			public void onRequestSuccess(int requestId, T result) {
				callback.onRequestSuccess(requestId, result);
				callback.onAfterRequest(requestId, result);
			}

			@Override
			public void onRequestFail(int requestId, Response response) {
				callback.onRequestFail(requestId, response);
				// onAfterRequest gets null on failure and the parsed result on success, which is
				// how the after-step tells the two apart.
				callback.onAfterRequest(requestId, null);
			}
		};
	}

	@Override
	public void queryFourGVip(ResponseCallback callback) {
		post(HttpRequestBuilder.PATH_FOUR_G_VIP, FourGBean.class, callback);
	}

	@Override
	public void queryTempVip(ResponseCallback callback) {
		// The anonymous TypeToken subclass keeps the generic ResponseInfo<VipTEMPBean> type, so
		// Gson can parse the nested bean.
		post(HttpRequestBuilder.PATH_TEMP_VIP, new TypeToken<ResponseInfo<VipTEMPBean>>() {
		}.getType(), callback);
	}

	@Override
	public void modifyNickname(String nickname, ResponseCallback callback) {
		post(HttpRequestBuilder.PATH_NICKNAME, Response.class, callback, new BasicNameValuePair("nickname", nickname));
	}

	@Override
	public void uploadHeadImage(String base64Jpeg, ResponseCallback callback) {
		post(HttpRequestBuilder.PATH_HEAD_IMAGE, Response.class, callback, new BasicNameValuePair("image", base64Jpeg));
	}
}
