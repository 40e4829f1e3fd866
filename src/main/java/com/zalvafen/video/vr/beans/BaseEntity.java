package com.zalvafen.video.vr.beans;

/**
 * A server answer with its payload under "info" (the interfaces) or under "data" (the static
 * pages).
 */
public class BaseEntity<T> extends ResponseInfo<T> {

    private static final long serialVersionUID = 1L;

    protected T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
