package com.zalvafen.video.vr.beans;

import java.io.Serializable;

/**
 * The common head of every server answer: a code (0 is success) and a message.
 */
public class Response implements Serializable {

    private static final long serialVersionUID = 1L;

    protected int code;
    protected String msg;

    public Response() {
    }

    public Response(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
