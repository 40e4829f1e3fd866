package com.zalvafen.video.vr.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalvafen.video.ikanvr.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {

	@Test
	public void startsOnHomeAndSwitchesTabs() {
		LoadingActivity activity = Robolectric.setupActivity(LoadingActivity.class);
		assertEquals(LoadingActivity.TAB_HOME, activity.getCurrentTab());
		assertTrue(activity.findViewById(R.id.tab_home).isSelected());

		activity.findViewById(R.id.tab_found).performClick();
		assertEquals(LoadingActivity.TAB_FOUND, activity.getCurrentTab());
		assertTrue(activity.findViewById(R.id.tab_found).isSelected());
		assertFalse(activity.findViewById(R.id.tab_home).isSelected());
	}
}
