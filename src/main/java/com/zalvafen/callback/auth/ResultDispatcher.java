package com.zalvafen.callback.auth;

import com.zalvafen.callback.ResponseCallback;
import com.zalvafen.callback.HttpRequestBuilder;
import com.zalvafen.callback.request.RequestSenderImpl;
import com.zalvafen.video.vr.beans.AuthBean;
import com.zalvafen.video.vr.beans.Response;
import com.zalvafen.video.vr.beans.ResponseInfo;

import org.apache.http.message.BasicNameValuePair;

/**
 * The play authorisation of one item. requestAuth asks the server whether the user may play it;
 * the answer goes to the screen's listener, under the names each screen uses: the server's auth
 * token and verify code (the play info is asked for with them), a purchase to offer (the order
 * dialog), a second confirmation of a product, or a failure. dispatchAuth (and dispatch) carries
 * the flow on with a result code once the screen has decided: 1 goes on as asked, 1003 after an
 * SMS order, 1004 after a union-pay order. The server checks the purchase again when the play
 * info is asked for.
 */
public class ResultDispatcher {

	/** Listener of the detail screen's play flow. */
	public interface AuthListener {
		void onAuthResult(int resultCode, String authToken, String contentId, String verifyCode);

		void onResponseError(Response response);

		void onAuthBean(AuthBean authBean);

		void onShowOrderFloatView(AuthBean authBean, ResultDispatcher dispatcher);
	}

	/** Listener of the detail screen's flow that plays (action 1) or downloads (action 2) in place. */
	public interface AuthFlowListener {
		void onAuthSuccess(int resultCode, int actionType, String verifyCode);

		void onSecondConfirm(AuthBean authBean);

		void onAuthFail(Response response);

		void onShowOrderFloatView(AuthBean authBean, ResultDispatcher dispatcher);
	}

	/** Listener of the live screen's play flow. */
	public interface Listener {
		void onAuthRequest(AuthBean authBean, ResultDispatcher dispatcher);

		void onAuthResult(int resultCode, String authToken, String contentId, String verifyCode);

		void onFail(Response response);

		void onSuccess(AuthBean authBean);
	}

	/** The server's answer to the auth request. */
	public static class AuthAnswer {
		private String authToken;
		private String verifyCode;
		/** Set when a purchase is needed: the products on offer. */
		private AuthBean authBean;
		/** True when the chosen product must be confirmed once more. */
		private boolean secondConfirm;
	}

	/** True while a token that the server gave is waiting to be taken. */
	public boolean hasNewToken;
	/** True while a purchase is offered and not yet made. */
	public boolean orderPending;

	private AuthListener authListener;
	private AuthFlowListener flowListener;
	private Listener listener;
	private int actionType;
	private String contentId;
	private String authToken;
	private String verifyCode;

	public ResultDispatcher(AuthListener authListener) {
		this.authListener = authListener;
	}

	public ResultDispatcher(AuthFlowListener flowListener, int actionType) {
		this.flowListener = flowListener;
		this.actionType = actionType;
	}

	public ResultDispatcher(Listener listener) {
		this.listener = listener;
	}

	/** The token the server gave last; taking it leaves hasNewToken to the caller. */
	public String takeNewToken() {
		return authToken;
	}

	/** Asks the server whether the user may play the item. */
	public void requestAuth(String contentId, String productId, String siteFolderId) {
		this.contentId = contentId;
		new RequestSenderImpl().post(HttpRequestBuilder.PATH_AUTH, null, new ResponseCallback<ResponseInfo<AuthAnswer>>() {
			@Override
			public void onRequestSuccess(int requestId, ResponseInfo<AuthAnswer> result) {
				onAnswer(result.getInfo());
			}

			@Override
			public void onRequestFail(int requestId, Response response) {
				onFailure(response);
			}
		}, new BasicNameValuePair("contentId", contentId), new BasicNameValuePair("productId", productId),
				new BasicNameValuePair("siteFolderId", siteFolderId));
	}

	void onAnswer(AuthAnswer answer) {
		authToken = answer.authToken;
		verifyCode = answer.verifyCode;
		hasNewToken = true;
		if (answer.authBean == null) {
			dispatchAuth(null, 1, verifyCode);
		} else if (answer.secondConfirm) {
			if (authListener != null) {
				authListener.onAuthBean(answer.authBean);
			} else if (flowListener != null) {
				flowListener.onSecondConfirm(answer.authBean);
			} else {
				listener.onSuccess(answer.authBean);
			}
		} else {
			orderPending = true;
			if (authListener != null) {
				authListener.onShowOrderFloatView(answer.authBean, this);
			} else if (flowListener != null) {
				flowListener.onShowOrderFloatView(answer.authBean, this);
			} else {
				listener.onAuthRequest(answer.authBean, this);
			}
		}
	}

	void onFailure(Response response) {
		if (authListener != null) {
			authListener.onResponseError(response);
		} else if (flowListener != null) {
			flowListener.onAuthFail(response);
		} else {
			listener.onFail(response);
		}
	}

	/** Carries the flow on with the result code (the verify code of an order, or null). */
	public void dispatchAuth(AuthBean authBean, int resultCode, String orderVerifyCode) {
		String code = orderVerifyCode != null ? orderVerifyCode : verifyCode;
		if (authListener != null) {
			authListener.onAuthResult(resultCode, authToken, contentId, code);
		} else if (flowListener != null) {
			flowListener.onAuthSuccess(resultCode, actionType, code);
		} else {
			listener.onAuthResult(resultCode, authToken, contentId, code);
		}
	}

	/** The live screen's name for dispatchAuth. */
	public void dispatch(AuthBean authBean, int resultCode, String orderVerifyCode) {
		dispatchAuth(authBean, resultCode, orderVerifyCode);
	}
}
