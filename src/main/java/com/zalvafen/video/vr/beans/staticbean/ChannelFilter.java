/*
 * Holds the channel filter list and maps each of its entries to the ChannelFilterPath table
 * through ORMLite annotations, so the same Channel objects can be read from the list and stored as
 * rows; the wrapper itself is not a table.
 */
package com.zalvafen.video.vr.beans.staticbean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.List;

/** The channel filters: one path per product. */
public class ChannelFilter {

	private List<Channel> data;

	public List<Channel> getData() {
		return data;
	}

	/** A channel's filter path, kept by its product id. */
	@DatabaseTable(tableName = "ChannelFilterPath")
	public static class Channel {
		/**
		 * productId is the primary key, so two entries with the same product id share one row and
		 * one path.
		 */
		@DatabaseField(id = true)
		private String productId;
		@DatabaseField
		private String name;
		@DatabaseField
		private String path;

		public String getProductId() {
			return productId;
		}

		public void setProductId(String productId) {
			this.productId = productId;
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
