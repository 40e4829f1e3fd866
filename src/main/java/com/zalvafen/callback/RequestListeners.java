package com.zalvafen.callback;

import com.zalvafen.video.vr.beans.Response;

/**
 * Listeners of the requests that deliver the raw answer text.
 */
public class RequestListeners {

    /** responseSuccess gets the answer text; the listener hands it on to handleResponse itself. */
    public interface ResponseListener {
        void responseSuccess(Object response);

        void handleResponse(String data);

        void responseError(Response response);
    }
}
