package com.zalvafen.callback;

import com.android.volley.Request;
import com.google.gson.reflect.TypeToken;
import com.zalvafen.video.vr.beans.Response;

/**
 * Makes the cacheable GET requests of the static pages for one listener: request(url, type)
 * delivers the answer parsed into the type, buildRequest(url) delivers the answer text. Their
 * answers are kept in the Volley cache under the path with "/" turned into "_", where the screens
 * look first. The requests are handed to the queue by the caller.
 */
public class CacheableRequest<T> {

    /**
     * responseSuccess gets the parsed answer (or the text, for a raw listener). handleResponse and
     * onDataLoaded are the listener's own steps for the text: the request doesn't call them.
     */
    public interface ResponseListener<T> {
        void responseSuccess(T response);

        void responseError(Response response);

        default void handleResponse(String data) {
        }

        default void onDataLoaded(String data) {
        }
    }

    /** A listener that takes the answer as an Object. */
    public interface Callback extends ResponseListener<Object> {
    }

    private final ResponseListener<? super T> listener;

    public CacheableRequest(ResponseListener<? super T> listener) {
        this.listener = listener;
    }

    /** A request whose answer is parsed into the type. */
    public Request<T> request(String url, TypeToken<T> type) {
        ApiRequest<T> request = new ApiRequest<T>(Request.Method.GET, url, type.getType(), null, listener);
        request.setShouldCache(true);
        return request;
    }

    public Request<T> create(String url, TypeToken<T> type) {
        return request(url, type);
    }

    public Request<T> load(String url, TypeToken<T> type) {
        return request(url, type);
    }

    /** A request whose answer text is delivered as it is. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public Request<String> buildRequest(String url) {
        ApiRequest<String> request = new ApiRequest<String>(Request.Method.GET, url, null, null,
                (ResponseListener) listener);
        request.setShouldCache(true);
        return request;
    }

    public Request<String> toRequest(String url) {
        return buildRequest(url);
    }
}
