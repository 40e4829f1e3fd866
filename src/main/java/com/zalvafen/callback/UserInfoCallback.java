package com.zalvafen.callback;

import com.zalvafen.video.vr.beans.Response;

/**
 * The steps of a request or a payment that reports back under a fixed code.
 */
public interface UserInfoCallback<T> {

    void onPreRequest(int requestCode);

    void onAfterRequest(int requestCode, T response);

    void onRequestSuccess(int requestCode, T data);

    void onRequestFail(int requestCode, Response response);

    void onRequestCancel(int requestCode);
}
