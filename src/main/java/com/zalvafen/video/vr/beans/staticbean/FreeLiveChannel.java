package com.zalvafen.video.vr.beans.staticbean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A live channel that is free to watch, kept by its content id, with its title and the id of its
 * free live.
 */
@DatabaseTable(tableName = "FreeLiveChannel")
public class FreeLiveChannel {

    @DatabaseField(id = true)
    private String contentId;
    @DatabaseField
    private String freeLiveId;
    @DatabaseField
    private String title;

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getFreeLiveId() {
        return freeLiveId;
    }

    public void setFreeLiveId(String freeLiveId) {
        this.freeLiveId = freeLiveId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
