package com.zalvafen.video.vr.beans.staticbean;

/**
 * A static area that holds categories.
 */
public class CategoryStaticEntity<C> extends StaticArea {
	private C categorys;

	public C getCategorys() {
		return categorys;
	}

	public void setCategorys(C categorys) {
		this.categorys = categorys;
	}
}
