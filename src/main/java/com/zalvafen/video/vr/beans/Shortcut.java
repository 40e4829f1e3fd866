/*
 * Maps a saved shortcut to the Shortcut table through ORMLite. The database assigns the id, and
 * clickType with clickParam says what opening it does.
 */
package com.zalvafen.video.vr.beans;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** A shortcut the user keeps: its title and what it opens. */
@DatabaseTable(tableName = "Shortcut")
public class Shortcut {

	/**
	 * generatedId lets the database choose the key, and ORMLite writes it back into this field on
	 * create. A new Shortcut reads 0 from getId() until it is created.
	 */
	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField
	private String title;
	@DatabaseField
	private int clickType;
	/**
	 * clickParam is only meaningful together with clickType, so set both.
	 */
	@DatabaseField
	private String clickParam;

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getClickType() {
		return clickType;
	}

	public void setClickType(int clickType) {
		this.clickType = clickType;
	}

	public String getClickParam() {
		return clickParam;
	}

	public void setClickParam(String clickParam) {
		this.clickParam = clickParam;
	}
}
