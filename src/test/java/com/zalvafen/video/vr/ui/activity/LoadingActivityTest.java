/*
 * Checks under Robolectric that the loading screen opens with the home tab's fragment shown and
 * its tab view selected. It also checks that a click on the found tab shows that tab's fragment,
 * hides home's, and moves the selection.
 */
package com.zalvafen.video.vr.ui.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import com.zalvafen.video.ikanvr.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {

	/** The tab's fragment, as the screen keeps it in its fragment manager. */
	private static Fragment tab(LoadingActivity activity, int index) {
		// Looks the fragment up by the tag "tab" plus the index, so index 2 is found under "tab2".
		// A tab that was never added gives null, and the isHidden calls in the test would then
		// throw.
		return activity.getSupportFragmentManager().findFragmentByTag("tab" + index);
	}

	@Test
	public void startsOnHomeAndSwitchesTabs() {
		LoadingActivity activity = Robolectric.setupActivity(LoadingActivity.class);
		assertFalse(tab(activity, LoadingActivity.TAB_HOME).isHidden());
		assertTrue(activity.findViewById(R.id.tab_home).isSelected());

		activity.findViewById(R.id.tab_found).performClick();
		assertFalse(tab(activity, LoadingActivity.TAB_FOUND).isHidden());
		assertTrue(tab(activity, LoadingActivity.TAB_HOME).isHidden());
		assertTrue(activity.findViewById(R.id.tab_found).isSelected());
		assertFalse(activity.findViewById(R.id.tab_home).isSelected());
	}
}
