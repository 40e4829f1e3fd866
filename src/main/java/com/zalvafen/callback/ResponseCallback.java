package com.zalvafen.callback;

import com.zalvafen.video.vr.beans.Response;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * The answer of one request, on the main thread: onPreRequest before it is sent, then either
 * onRequestSuccess with the parsed answer or onRequestFail with the code and message. The int is
 * the request's id.
 */
public abstract class ResponseCallback<T> {

    public void onPreRequest(int requestId) {
    }

    public abstract void onRequestSuccess(int requestId, T result);

    public abstract void onRequestFail(int requestId, Response response);

    /**
     * The answer type that a subclass names (new ResponseCallback&lt;X&gt;() {...} gives X), or null
     * for a raw one or one of Object: then the request says what it parses.
     */
    public Type getResultType() {
        Class<?> type = getClass();
        while (type.getSuperclass() != ResponseCallback.class) {
            type = type.getSuperclass();
        }
        Type parent = type.getGenericSuperclass();
        if (parent instanceof ParameterizedType) {
            Type argument = ((ParameterizedType) parent).getActualTypeArguments()[0];
            if ((argument instanceof Class && argument != Object.class) || argument instanceof ParameterizedType) {
                return argument;
            }
        }
        return null;
    }
}
