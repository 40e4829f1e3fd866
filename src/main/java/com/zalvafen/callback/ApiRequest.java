package com.zalvafen.callback;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalvafen.video.ikanvr.R;
import com.zalvafen.video.vr.beans.Response;
import com.zalvafen.video.vr.config.AppConfig;
import com.zalvafen.video.vr.json.GsonHelper;
import com.zalvafen.video.vr.utils.AppContextHolder;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.Map;

/**
 * One Volley request of the app. The answer text is parsed into the given type (or handed on as
 * text when there is none) on the network thread, and reaches the listener on the main thread.
 * An answer whose "code" is not 0, an HTTP error and a network failure all reach responseError
 * as a Response with a code and a message. A cacheable request is kept in the Volley cache under
 * its path with every "/" turned into "_", the key the screens read, followed by its query if it
 * has one.
 */
public class ApiRequest<T> extends Request<T> {

    /** The code of a failure that got no answer from the server (no network, timeout...). */
    public static final int CODE_NO_ANSWER = -1;

    private final Type type;
    private final Map<String, String> params;
    private final CacheableRequest.ResponseListener<? super T> listener;

    public ApiRequest(int method, String url, Type type, Map<String, String> params,
                      CacheableRequest.ResponseListener<? super T> listener) {
        super(method, url, null);
        this.type = type;
        this.params = params;
        this.listener = listener;
        setShouldCache(false);
    }

    /** The cache key of a url: its path, without the base url, "/" turned into "_", then its query. */
    public static String cacheKeyOf(String url) {
        String path = url;
        if (path.startsWith(AppConfig.contentBaseUrl)) {
            path = path.substring(AppConfig.contentBaseUrl.length());
        } else {
            int scheme = path.indexOf("://");
            int slash = scheme < 0 ? -1 : path.indexOf('/', scheme + 3);
            path = slash < 0 ? "" : path.substring(slash);
        }
        int query = path.indexOf('?');
        if (query >= 0) {
            return path.substring(0, query).replace("/", "_") + path.substring(query);
        }
        return path.replace("/", "_");
    }

    @Override
    public String getCacheKey() {
        return cacheKeyOf(getUrl());
    }

    @Override
    protected Map<String, String> getParams() {
        return params;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected com.android.volley.Response<T> parseNetworkResponse(NetworkResponse response) {
        String text;
        try {
            text = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            text = new String(response.data);
        }
        Response failure = failureOf(text);
        if (failure != null) {
            return com.android.volley.Response.error(new AnswerError(failure));
        }
        T result;
        try {
            result = type == null ? (T) text : GsonHelper.getInstance().<T>fromJson(text, type);
        } catch (RuntimeException e) {
            return com.android.volley.Response.error(new ParseError(e));
        }
        Cache.Entry entry = shouldCache() ? HttpHeaderParser.parseCacheHeaders(response) : null;
        return com.android.volley.Response.success(result, entry);
    }

    @Override
    protected void deliverResponse(T response) {
        listener.responseSuccess(response);
    }

    @Override
    public void deliverError(VolleyError error) {
        listener.responseError(toResponse(error));
    }

    /** The answer's code and message when it is a JSON object whose "code" is a number other than 0. */
    static Response failureOf(String text) {
        try {
            JsonElement json = JsonParser.parseString(text);
            if (json.isJsonObject()) {
                JsonObject object = json.getAsJsonObject();
                JsonElement code = object.get("code");
                if (code != null && code.isJsonPrimitive() && code.getAsJsonPrimitive().isNumber()
                        && code.getAsInt() != 0) {
                    JsonElement msg = object.get("msg");
                    return new Response(code.getAsInt(), msg == null || msg.isJsonNull() ? null : msg.getAsString());
                }
            }
        } catch (RuntimeException e) {
            // not JSON: the parse step reports it
        }
        return null;
    }

    /** The code and message of a failed request. */
    public static Response toResponse(VolleyError error) {
        if (error instanceof AnswerError) {
            return ((AnswerError) error).response;
        }
        NetworkResponse answer = error.networkResponse;
        if (answer != null) {
            String text = answer.data == null ? "" : new String(answer.data);
            Response failure = failureOf(text);
            if (failure != null) {
                return failure;
            }
            return new Response(answer.statusCode, "HTTP " + answer.statusCode);
        }
        if (error instanceof ParseError) {
            return new Response(CODE_NO_ANSWER, "bad answer: " + error.getMessage());
        }
        return new Response(CODE_NO_ANSWER, AppContextHolder.getInstance().getContext().getString(R.string.err_msg));
    }

    /** A failure that the server answered with its own code. */
    static class AnswerError extends VolleyError {
        final Response response;

        AnswerError(Response response) {
            super(response.getMsg());
            this.response = response;
        }
    }
}
