/*
 * Listens to the auth flow of a LiveInteractActivity and, once auth reports a result, requests
 * play info for the product codes through the activity's content requester. The activity and
 * Bundle are captured at construction and shared with the request callback, which writes the play
 * data into that Bundle. onAuthRequest uses a retry flag once, onSuccess hands the product list to
 * startAuth, and onFail reports errors.
 */
package com.zalvafen.video.vr;

import android.os.Bundle;

import com.zalvafen.callback.auth.ResultDispatcher;
import com.zalvafen.callback.content.request.ContentRequesterImpl;
import com.zalvafen.video.ikanvr.R;
import com.zalvafen.video.vr.beans.AuthBean;
import com.zalvafen.video.vr.beans.Response;
import com.zalvafen.view.MessageDialog;

import org.apache.http.message.BasicNameValuePair;

class LiveInteractActivity$13 implements ResultDispatcher.Listener {
    final LiveInteractActivity val$activity;
    final Bundle val$bundle;

    LiveInteractActivity$13(final LiveInteractActivity activity, final Bundle bundle) {
        this.val$activity = activity;
        this.val$bundle = bundle;
    }

    // Gives the request callback access to the private authenticate method
    static void access$2700(final LiveInteractActivity$13 listener, final String productCode1, final String productCode2, final String productCode3, final boolean isPush) {
        listener.authenticate(productCode1, productCode2, productCode3, isPush);
    }

    /**
     * Creates the requester lazily on the activity so later calls reuse it, and passes
     * siteFolderId as an extra parameter. The callback gets the same codes and flag so it can send
     * the call again.
     */
    private void authenticate(final String productCode1, final String productCode2, final String productCode3, final boolean isPush) {
        if (this.val$activity.contentRequester == null) {
            this.val$activity.contentRequester = new ContentRequesterImpl();
        }
        this.val$activity.contentRequester.requestPlayInfo(productCode1, productCode2, productCode3, isPush,
                new LiveInteractActivity$13$1(this, isPush, productCode1, productCode2, productCode3),
                new BasicNameValuePair("siteFolderId", this.val$activity.siteFolderId));
    }

    @Override
    public void onAuthRequest(final AuthBean authBean, final ResultDispatcher resultDispatcher) {
        // Retries only when both the app-wide flag and the activity flag are set, and clears both
        // first so the next auth request goes straight to the dispatcher.
        if (BaseApplication.authRetryPending && this.val$activity.waitingAuth) {
            BaseApplication.authRetryPending = false;
            this.val$activity.waitingAuth = false;
            this.val$activity.retryAuth(authBean, resultDispatcher);
        }
        else {
            resultDispatcher.dispatch(authBean, 1, null);
        }
    }

    @Override
    public void onAuthResult(final int orderCompleted, final String productCode1, final String productCode2, final String productCode3) {
        // Only the value 1003 adds the order success dialog; the play-info request below runs for
        // every result.
        if (orderCompleted == 1003) {
            new MessageDialog(this.val$activity.context).show(this.val$activity.getResources().getString(R.string.dialog_order_sms_success), 1);
        }
        // The push flag comes from the Bundle's auth_action value; any other value, including a
        // missing key, gives false.
        this.authenticate(productCode1, productCode2, productCode3, Boolean.valueOf("push".equals(this.val$bundle.getString("auth_action"))));
    }

    @Override
    public void onFail(final Response response) {
        if (response != null) {
            this.val$activity.showError(response);
        }
    }

    @Override
    public void onSuccess(final AuthBean authProductList) {
        // A null product list starts no auth screen.
        if (authProductList != null) {
            final Bundle bundle = new Bundle();
            bundle.putParcelable("AuthProductList", authProductList);
            this.val$activity.startAuth(bundle);
        }
    }
}
