package com.zalvafen.video.vr.beans;

/**
 * An interaction record as the server keeps it: the record itself as JSON text, and when it was
 * made.
 */
public class InteractRecordEntity {

    private String ext;
    private String createTime;

    public String getExt() {
        return ext;
    }

    public String getCreateTime() {
        return createTime;
    }
}
