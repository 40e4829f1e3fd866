package com.zalvafen.callback.request;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.zalvafen.callback.ApiRequest;
import com.zalvafen.callback.CacheableRequest;
import com.zalvafen.callback.HttpRequestBuilder;
import com.zalvafen.callback.RequestListeners;
import com.zalvafen.callback.ResponseCallback;
import com.zalvafen.video.vr.beans.Response;
import com.zalvafen.video.vr.utils.UserSession;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Sends requests to the content server through the app's Volley queue. The requesters of the
 * app's areas extend it: get and post send a request to a path of the server and answer its
 * ResponseCallback on the main thread, parsed into the type that the callback names or, for a raw
 * callback, into the type the requester gives. The token of a logged-in user goes with each of
 * them as the "token" parameter, by which the server keeps the user's state.
 */
public class RequestSenderImpl implements RequestSender {

    private static final AtomicInteger nextId = new AtomicInteger(10000);

    private int requestTag = -1;

    @Override
    public void setRequestTag(int tag) {
        this.requestTag = tag;
    }

    @Override
    public void requestHomeData(boolean cache, int tagBase, String cachePath, String recommendId,
                                final RequestListeners.ResponseListener listener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("path", cachePath);
        if (recommendId != null) {
            params.put("recommendId", recommendId);
        }
        Request<String> request = new CacheableRequest<String>(new CacheableRequest.ResponseListener<String>() {
            @Override
            public void responseSuccess(String response) {
                listener.responseSuccess(response);
            }

            @Override
            public void responseError(Response response) {
                listener.responseError(response);
            }
        }).buildRequest(HttpRequestBuilder.getInstance().buildDefaultIndexPageUrl(params));
        request.setShouldCache(cache);
        request.setTag(takeId());
        UserSession.getInstance().getRequestQueue().add(request);
    }

    @Override
    public void requestStaticData(String path, ResponseCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("path", path);
        send(takeId(), Request.Method.GET, HttpRequestBuilder.getInstance().buildDefaultIndexPageUrl(params), null,
                true, callback, null);
    }

    /** Cancels the requests sent under the id: their callbacks are not called. */
    public void cancel(final int requestId) {
        UserSession.getInstance().getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return Integer.valueOf(requestId).equals(request.getTag());
            }
        });
    }

    /** GET of a path of the content server; returns the request's id. */
    public int get(String path, Type type, ResponseCallback callback, NameValuePair... params) {
        return get(takeId(), path, type, callback, params);
    }

    /** GET of a path of the content server, under the given request id. */
    protected int get(int id, String path, Type type, ResponseCallback callback, NameValuePair... params) {
        return send(id, Request.Method.GET, HttpRequestBuilder.getInstance().buildUrl(path, withToken(params)), type,
                false, callback, null);
    }

    /** POST of a form to a path of the content server; returns the request's id. */
    public int post(String path, Type type, ResponseCallback callback, NameValuePair... params) {
        Map<String, String> form = new LinkedHashMap<String, String>();
        for (NameValuePair param : withToken(params)) {
            if (param != null && param.getValue() != null) {
                form.put(param.getName(), param.getValue());
            }
        }
        return send(takeId(), Request.Method.POST, HttpRequestBuilder.getInstance().buildUrl(path), type, false,
                callback, form);
    }

    /**
     * Sends a request: onPreRequest at once, then onRequestSuccess or onRequestFail on the main
     * thread, all with the request's id. A type the callback names wins over the given one; with
     * neither the answer text is delivered.
     */
    @SuppressWarnings("unchecked")
    protected int send(final int id, int method, String url, Type type, boolean cacheable,
                       final ResponseCallback callback, Map<String, String> form) {
        Type resultType = callback == null ? null : callback.getResultType();
        ApiRequest<Object> request = new ApiRequest<Object>(method, url, resultType != null ? resultType : type, form,
                new CacheableRequest.ResponseListener<Object>() {
                    @Override
                    public void responseSuccess(Object response) {
                        if (callback != null) {
                            callback.onRequestSuccess(id, response);
                        }
                    }

                    @Override
                    public void responseError(Response response) {
                        if (callback != null) {
                            callback.onRequestFail(id, response);
                        }
                    }
                });
        request.setShouldCache(cacheable);
        request.setTag(id);
        if (callback != null) {
            callback.onPreRequest(id);
        }
        UserSession.getInstance().getRequestQueue().add(request);
        return id;
    }

    /** The parameters, with the logged-in user's token added unless they hold one. */
    private static NameValuePair[] withToken(NameValuePair[] params) {
        List<NameValuePair> all = new ArrayList<NameValuePair>();
        if (params != null) {
            for (NameValuePair param : params) {
                if (param != null && "token".equals(param.getName())) {
                    return params;
                }
                all.add(param);
            }
        }
        String token = UserSession.getInstance().getToken();
        if (token != null) {
            all.add(new BasicNameValuePair("token", token));
        }
        return all.toArray(new NameValuePair[all.size()]);
    }

    /** The tag set by setRequestTag, or a new id when none is set. */
    protected int takeId() {
        return requestTag >= 0 ? requestTag : nextId.getAndIncrement();
    }
}
