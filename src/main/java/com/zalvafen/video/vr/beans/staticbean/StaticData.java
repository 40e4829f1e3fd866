/*
 * Maps one page's JSON to a row of the static_data table through ORMLite, keyed by the page type.
 */
package com.zalvafen.video.vr.beans.staticbean;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A page's JSON kept for offline use, one row per page type ("home", "found", "hotspot_tab"...).
 */
@DatabaseTable(tableName = "static_data")
public class StaticData {
	/**
	 * Shared with queries by type so they use the same column name as the annotation below.
	 */
	public static final String COLUMN_TYPE = "type";

	@DatabaseField(columnName = COLUMN_TYPE, id = true)
	private String type;
	/**
	 * LONG_STRING stores the JSON as a long text column instead of ORMLite's default width-limited
	 * string.
	 */
	@DatabaseField(columnName = "staticData", dataType = DataType.LONG_STRING)
	private String staticData;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getStaticData() {
		return staticData;
	}

	public void setStaticData(String staticData) {
		this.staticData = staticData;
	}
}
