/*
 * Sends each account call through the inherited post(path, type, callback, params), naming the
 * type the answer is parsed into. Both login calls wrap the caller's callback in keepUser, so the
 * user is stored in UserSession and AppPrefs before the caller's onRequestSuccess runs;
 * onPreRequest and failures pass straight through. The other calls hand the caller's callback on
 * unchanged.
 */
package com.zalvafen.callback.account;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.zalvafen.callback.HttpRequestBuilder;
import com.zalvafen.callback.ResponseCallback;
import com.zalvafen.callback.request.RequestSenderImpl;
import com.zalvafen.video.vr.beans.Response;
import com.zalvafen.video.vr.beans.ResponseInfo;
import com.zalvafen.video.vr.beans.UserBean;
import com.zalvafen.video.vr.beans.WxAccessToken;
import com.zalvafen.video.vr.beans.WxUserInfo;
import com.zalvafen.video.vr.utils.AppPrefs;
import com.zalvafen.video.vr.utils.UserSession;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The account requests, sent to the content server. A successful login keeps the user and its
 * token in the session and in the preferences.
 */
public class AccountServiceImpl extends RequestSenderImpl implements AccountService {

	/** The login type kept in the preferences: by account and password, or by a third party. */
	public static final int LOGIN_TYPE_ACCOUNT = 1;
	public static final int LOGIN_TYPE_THIRD_PARTY = 2;

	@Override
	public void requestToken(ResponseCallback<ResponseInfo<UserBean>> callback, NameValuePair... params) {
		// The anonymous TypeToken subclass keeps the generic argument, so the answer is parsed as
		// a ResponseInfo of UserBean rather than as a raw ResponseInfo.
		post(HttpRequestBuilder.PATH_TOKEN, new TypeToken<ResponseInfo<UserBean>>() {
		}.getType(), callback, params);
	}

	@Override
	public void login(Context context, String account, String password, ResponseCallback<UserBean> callback) {
		// The context given here is the one keepUser writes the preferences with.
		post(HttpRequestBuilder.PATH_LOGIN, UserBean.class, keepUser(context, LOGIN_TYPE_ACCOUNT, callback),
				new BasicNameValuePair("account", account), new BasicNameValuePair("password", password));
	}

	@Override
	public void thirdPartyLogin(String type, String account, ResponseCallback<UserBean> callback) {
		// keepUser gets a null context here, and that null is what each AppPrefs save that takes a
		// context receives after a third-party login.
		post(HttpRequestBuilder.PATH_THIRD_PARTY_LOGIN, UserBean.class, keepUser(null, LOGIN_TYPE_THIRD_PARTY, callback),
				new BasicNameValuePair("type", type), new BasicNameValuePair("account", account));
	}

	@Override
	public void requestWxAccessToken(String code, ResponseCallback<WxAccessToken> callback) {
		post(HttpRequestBuilder.PATH_WX_ACCESS_TOKEN, WxAccessToken.class, callback, new BasicNameValuePair("code", code));
	}

	@Override
	public void requestWxUserInfo(WxAccessToken token, ResponseCallback<WxUserInfo> callback) {
		// Both fields are read before the request is sent, so a null token throws
		// NullPointerException and no request goes out.
		post(HttpRequestBuilder.PATH_WX_USER_INFO, WxUserInfo.class, callback,
				new BasicNameValuePair("access_token", token.getAccessToken()),
				new BasicNameValuePair("openid", token.getOpenid()));
	}

	@Override
	public void logout(ResponseCallback callback) {
		// Response.class names the answer type, so the raw callback still gets a parsed Response.
		post(HttpRequestBuilder.PATH_LOGOUT, Response.class, callback);
	}

	@Override
	public void logoutBoundAccount(ResponseCallback callback) {
		post(HttpRequestBuilder.PATH_LOGOUT_BOUND, Response.class, callback);
	}

	/** Keeps the signed-in user in the session and the preferences, then tells the caller. */
	private ResponseCallback<UserBean> keepUser(final Context context, final int loginType,
												final ResponseCallback<UserBean> callback) {
		return new ResponseCallback<UserBean>() {
			@Override
			public void onPreRequest(int requestId) {
				callback.onPreRequest(requestId);
			}

			@Override
			public void onRequestSuccess(int requestId, UserBean result) {
				// The session is set first, so the caller's onRequestSuccess already sees the new
				// user.
				UserSession.getInstance().setUserBean(result);
				UserBean.UserInfo info = result.getInfo();
				// The token, login type and cleared logout flag are saved even when the answer has
				// no info.
				AppPrefs.saveUserToken(context, result.getToken());
				AppPrefs.saveLoginType(context, loginType);
				AppPrefs.setLogoutFlag(false);
				// Without info, account, phone and uid are not written by this callback.
				if (info != null) {
					AppPrefs.saveUserAccount(context, info.getAccount());
					AppPrefs.saveUserPhone(context, info.getPhone());
					AppPrefs.saveUserUid(context, info.getUserId());
				}
				// The caller is told only after every save above has run.
				callback.onRequestSuccess(requestId, result);
			}

			@Override
			public void onRequestFail(int requestId, Response response) {
				callback.onRequestFail(requestId, response);
			}
		};
	}
}
