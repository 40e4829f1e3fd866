/*
 * Maps one server-changeable text to a row of the DynamicStr table through ORMLite.
 */
package com.zalvafen.video.vr.beans.staticbean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** A text the server can change, kept by its type. */
@DatabaseTable(tableName = "DynamicStr")
public class DynamicStrBean {

	/**
	 * type is the primary key, so each type holds at most one content.
	 */
	@DatabaseField(id = true)
	private String type;
	@DatabaseField
	private String content;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
