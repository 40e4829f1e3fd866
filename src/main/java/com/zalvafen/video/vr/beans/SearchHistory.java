package com.zalvafen.video.vr.beans;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One search history entry: the searched text and when it was searched. Same table and columns as
 * HistoryContract.
 */
@DatabaseTable(tableName = "history")
public class SearchHistory {

	@DatabaseField(generatedId = true, columnName = "_id")
	private int id;

	@DatabaseField(columnName = "context")
	private String context;

	@DatabaseField(columnName = "timeStamp")
	private long timeStamp;

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public long getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}
}
