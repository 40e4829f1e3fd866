/*
 * Declares the account calls; none returns a value, and each answer reaches its ResponseCallback
 * instead. The WeChat calls can be chained, since requestWxUserInfo takes the WxAccessToken that
 * requestWxAccessToken delivers.
 */
package com.zalvafen.callback.account;

import android.content.Context;

import com.zalvafen.callback.ResponseCallback;
import com.zalvafen.video.vr.beans.ResponseInfo;
import com.zalvafen.video.vr.beans.UserBean;
import com.zalvafen.video.vr.beans.WxAccessToken;
import com.zalvafen.video.vr.beans.WxUserInfo;

import org.apache.http.NameValuePair;

/**
 * The account requests: the session token, login by account and password or by a third-party
 * account, and logout.
 */
public interface AccountService {

	void requestToken(ResponseCallback<ResponseInfo<UserBean>> callback, NameValuePair... params);

	void login(Context context, String account, String password, ResponseCallback<UserBean> callback);

	void thirdPartyLogin(String type, String account, ResponseCallback<UserBean> callback);

	void requestWxAccessToken(String code, ResponseCallback<WxAccessToken> callback);

	void requestWxUserInfo(WxAccessToken token, ResponseCallback<WxUserInfo> callback);

	/**
	 * The callback is raw, so the implementation picks the type the answer is parsed into.
	 */
	void logout(ResponseCallback callback);

	void logoutBoundAccount(ResponseCallback callback);
}
