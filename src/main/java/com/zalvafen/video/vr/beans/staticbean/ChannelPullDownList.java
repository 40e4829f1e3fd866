/*
 * Holds the entries of the channel pull-down list and maps each one to the ChannelPullDown table
 * through ORMLite annotations; only the nested entry class is a table, not the list wrapper.
 */
package com.zalvafen.video.vr.beans.staticbean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.List;

/** The entries of the channel pull-down list. */
public class ChannelPullDownList {

	private List<ChannelPullDown> data;

	public List<ChannelPullDown> getData() {
		return data;
	}

	/** One entry: its id, name and path. */
	@DatabaseTable(tableName = "ChannelPullDown")
	public static class ChannelPullDown {
		/**
		 * id is the primary key; name and path are plain columns named after their fields.
		 */
		@DatabaseField(id = true)
		private String id;
		@DatabaseField
		private String name;
		@DatabaseField
		private String path;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getPath() {
			return path;
		}

		public void setPath(String path) {
			this.path = path;
		}
	}
}
