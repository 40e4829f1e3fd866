/*
 * Opens LiveNotificationsActivity with an InfoTitle extra that names a notice path on a
 * ContentServer started for this test. It waits until the title view has text, checks the title
 * and description the server data yields, and expects the back view to finish the activity. The
 * server is stopped in a finally block, so a failed assertion does not leave it running for later
 * tests.
 */
package com.zalvafen.video.vr;

import static com.zalvafen.video.vr.AccountTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.zalvafen.stubs.server.ContentServer;
import com.zalvafen.video.ikanvr.R;
import com.zalvafen.video.vr.beans.InfoTitle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LiveNotificationsActivityTest {

	@Test
	public void showsTheNoticeItIsGivenAndBackLeaves() throws Exception {
		ContentServer server = ContentServer.start();
		try {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveNotificationsActivity.class)
					.putExtra("ACTION_NOTIFICATION", new InfoTitle("直播通知", "/clt4/4G/notice/live/index.json"));
			final LiveNotificationsActivity activity = Robolectric.buildActivity(LiveNotificationsActivity.class, intent)
					.setup().get();
			final TextView title = (TextView) activity.findViewById(R.id.notify_title);
			// The title is filled only once the notice content has been loaded, so the test waits
			// for non-empty text instead of asserting right after setup.
			waitFor(new AccountTestSupport.Check() {
				public boolean done() {
					return title.length() > 0;
				}
			});
			assertEquals("跨年晚会直播提醒", title.getText().toString());
			assertEquals("   跨年晚会将于12月31日20点开始全景直播。",
					((TextView) activity.findViewById(R.id.notify_des)).getText().toString());
			activity.findViewById(R.id.feedback_back).performClick();
			assertTrue(activity.isFinishing());
		} finally {
			server.stop();
		}
	}
}
