package com.zalvafen.video.vr.beans;

/**
 * A search result tab: the keyword, the search type and the product searched in. The area type
 * comes from the server as text, the category's click parameter.
 */
public class LiveInteractTab extends BasicLiveInteractTab {

	/** Load state of a tab's data. */
	public enum Status {
		PENDING, RUNNING, COMPLETED, NONEEDREFRESHING
	}

	private String content;
	private int seachType;
	private String productId;

	/** Keeps the text as the tab's click parameters, and as its area type when it is a number. */
	public void setAreaType(String areaType) {
		setClickParams(areaType);
		try {
			setAreaType(Integer.parseInt(areaType));
		} catch (NumberFormatException e) {
			setAreaType(0);
		}
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getSeachType() {
		return seachType;
	}

	public void setSeachType(int seachType) {
		this.seachType = seachType;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}
}
