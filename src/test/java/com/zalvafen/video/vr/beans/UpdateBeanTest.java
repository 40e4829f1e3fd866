/*
 * Checks UpdateBean.compareVersions: dotted parts compare as numbers, missing trailing parts count
 * as zero, and a null version ranks below a non-null one.
 */
package com.zalvafen.video.vr.beans;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UpdateBeanTest {

	@Test
	public void versionsCompareNumberByNumber() {
		assertEquals(1, UpdateBean.compareVersions("1.10", "1.9"));
		assertEquals(-1, UpdateBean.compareVersions("1.2", "1.2.1"));
		assertEquals(0, UpdateBean.compareVersions("1.2", "1.2.0"));
		assertEquals(1, UpdateBean.compareVersions("2.0-beta", "1.9.9"));
		assertEquals(1, UpdateBean.compareVersions("1.0", null));
		assertEquals(-1, UpdateBean.compareVersions(null, "1.0"));
	}
}
