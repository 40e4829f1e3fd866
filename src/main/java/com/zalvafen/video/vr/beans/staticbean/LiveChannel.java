/*
 * Maps a live channel to one row of the LiveChannel table through ORMLite, so its title and cover
 * can be shown without a request.
 */
package com.zalvafen.video.vr.beans.staticbean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** A live channel kept for offline use: its live id, title and cover. */
@DatabaseTable(tableName = "LiveChannel")
public class LiveChannel {

	/**
	 * id is the primary key and liveId a separate column with an explicit name, so a row's key and
	 * its live id can differ.
	 */
	@DatabaseField(id = true)
	private String id;
	@DatabaseField(columnName = "liveId")
	private String liveId;
	@DatabaseField
	private String title;
	@DatabaseField
	private String cover;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLiveId() {
		return liveId;
	}

	public void setLiveId(String liveId) {
		this.liveId = liveId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}
}
