package com.zalvafen.video.vr.utils;

import com.zalvafen.video.vr.beans.CategoryItemInfo;

import java.util.Comparator;

/**
 * Orders search categories by their numeric id; ids that aren't numbers go last.
 */
public class CategoryItemComparator implements Comparator<CategoryItemInfo> {

	@Override
	public int compare(CategoryItemInfo a, CategoryItemInfo b) {
		return Long.compare(idOf(a), idOf(b));
	}

	private static long idOf(CategoryItemInfo item) {
		try {
			return Long.parseLong(item.getId());
		} catch (NumberFormatException e) {
			return Long.MAX_VALUE;
		}
	}
}
