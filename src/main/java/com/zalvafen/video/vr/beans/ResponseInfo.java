package com.zalvafen.video.vr.beans;

/**
 * A server answer that carries its payload under "info".
 */
public class ResponseInfo<T> extends Response {

    private static final long serialVersionUID = 1L;

    protected T info;

    public T getInfo() {
        return info;
    }

    public void setInfo(T info) {
        this.info = info;
    }
}
