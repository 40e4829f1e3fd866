/*
 * Treats a null collection the same as an empty one.
 */
package com.zalvafen.video.vr.utils;

import java.util.Collection;

/**
 * Collection helpers.
 */
public class CollectionUtils {

	public static boolean isEmpty(Collection<?> c) {
		return c == null || c.isEmpty();
	}
}
