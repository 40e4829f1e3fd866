package com.zalvafen.callback;

/**
 * An API whose requests are tagged with a code, by which they can be cancelled.
 */
public interface BaseApi {

    void cancelRequest(int tag);
}
