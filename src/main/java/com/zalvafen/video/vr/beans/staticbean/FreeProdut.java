/*
 * Holds the list of free products and maps each entry to the FreeProduct table through ORMLite
 * annotations; the wrapper list is not stored itself.
 */
package com.zalvafen.video.vr.beans.staticbean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.List;

/** The products that are free to watch. */
public class FreeProdut {

	private List<Product> data;

	public List<Product> getData() {
		return data;
	}

	/** A free product, kept by its product id. */
	@DatabaseTable(tableName = "FreeProduct")
	public static class Product {
		/**
		 * productId is the primary key, so a product can appear only once in the stored free list.
		 */
		@DatabaseField(id = true)
		private String productId;
		@DatabaseField
		private String productName;

		public String getProductId() {
			return productId;
		}

		public void setProductId(String productId) {
			this.productId = productId;
		}

		public String getProductName() {
			return productName;
		}

		public void setProductName(String productName) {
			this.productName = productName;
		}
	}
}
