/*
 * Opens the favourites and watch-history screen for a user signed in on the local content server
 * and reads the list's adapter, where bracketed entries are non-record items such as headings and
 * the rest are records named by content id. open builds the screen for one type and waits until
 * the adapter has items. contents flattens the adapter into one string that the regexes check. The
 * test then deletes a checked favourite in edit mode, and shows that a delete with nothing checked
 * leaves the list as it was.
 */
package com.zalvafen.video.vr;

import static com.zalvafen.video.vr.AccountTestSupport.login;
import static com.zalvafen.video.vr.AccountTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvafen.stubs.server.ContentServer;
import com.zalvafen.video.ikanvr.R;
import com.zalvafen.video.vr.beans.HistoryBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FavoriteWatchRecordActivityTest {

	private ContentServer server;
	private FavoriteWatchRecordActivity activity;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		server = ContentServer.start();
		// The records shown are those of the account signed in here.
		login("13800000001", "123456");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void open(int type) throws InterruptedException {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FavoriteWatchRecordActivity.class)
				.putExtra("favorite_record_title", type);
		activity = Robolectric.buildActivity(FavoriteWatchRecordActivity.class, intent).setup().get();
		list = (ListView) activity.findViewById(R.id.record_list);
		// The list fills when the server answers, so the wait ends at the first item; a list that
		// stays empty would use up the whole 5 s wait.
		waitFor(new AccountTestSupport.Check() {
			public boolean done() {
				return list.getAdapter().getCount() > 0;
			}
		});
	}

	private String contents() {
		StringBuilder ids = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			// Non-record items print in brackets, so the pattern "\\[.+\\] v102" means one such
			// item followed by the record v102.
			ids.append(item instanceof HistoryBean ? ((HistoryBean) item).getContentId() : "[" + item + "]").append(' ');
		}
		return ids.toString().trim();
	}

	@Test
	public void favouritesAndHistoryListUnderHeadingsAndEditModeDeletes() throws Exception {
		open(FavoriteWatchRecordActivity.TYPE_WATCH);
		assertEquals(activity.getString(R.string.title_watch_record), ((TextView) activity.findViewById(R.id.ty_title_tv)).getText());
		assertTrue(contents(), contents().matches("\\[.+\\] v102"));

		open(FavoriteWatchRecordActivity.TYPE_FAVORITE);
		assertTrue(contents(), contents().matches("\\[.+\\] v101 l201"));
		activity.findViewById(R.id.record_edit).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.record_delete).getVisibility());
		// Row 1 is the first record, under the bracketed item at row 0.
		View row = list.getAdapter().getView(1, null, list);
		CheckBox check = (CheckBox) row.findViewById(R.id.checkBox);
		assertEquals(View.VISIBLE, check.getVisibility());
		check.setChecked(true);
		activity.findViewById(R.id.record_delete).performClick();
		// Deleting goes through the server, so the test waits until v101 has left the list.
		waitFor(new AccountTestSupport.Check() {
			public boolean done() {
				return !contents().contains("v101");
			}
		});
		assertTrue(contents(), contents().matches("\\[.+\\] l201"));
		// After a delete the screen leaves edit mode and hides the delete button.
		assertEquals(View.GONE, activity.findViewById(R.id.record_delete).getVisibility());

		// nothing selected: nothing is deleted
		activity.findViewById(R.id.record_edit).performClick();
		activity.findViewById(R.id.record_delete).performClick();
		// Reopening reloads the list, so it shows what is stored after the delete with nothing
		// checked.
		open(FavoriteWatchRecordActivity.TYPE_FAVORITE);
		assertTrue(contents(), contents().matches("\\[.+\\] l201"));
	}
}
