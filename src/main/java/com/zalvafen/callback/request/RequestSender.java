package com.zalvafen.callback.request;

import com.zalvafen.callback.RequestListeners;
import com.zalvafen.callback.ResponseCallback;

/**
 * Sends the requests of the static pages.
 */
public interface RequestSender {

    /** The id of the requests sent from now on, by which they are answered and cancelled. */
    void setRequestTag(int tag);

    /**
     * Asks for the home page at its path (with the recommendation id when there is one), and
     * delivers the answer text; with cache set the answer is kept under the path's cache key.
     */
    void requestHomeData(boolean cache, int tagBase, String cachePath, String recommendId,
                         RequestListeners.ResponseListener listener);

    /** Asks for the static page at the path, parsed into the type the callback names. */
    void requestStaticData(String path, ResponseCallback callback);
}
