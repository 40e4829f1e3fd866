/*
 * Tests SubscriptionActivity against a ContentServer that each test starts fresh and stops
 * afterwards. A test logs in through AccountTestSupport, builds the activity, then polls with
 * waitFor until the list requests have filled the adapters. names turns a list into its product
 * ids, so order and membership can be asserted as one string.
 */
package com.zalvafen.video.vr;

import static com.zalvafen.video.vr.AccountTestSupport.findByText;
import static com.zalvafen.video.vr.AccountTestSupport.login;
import static com.zalvafen.video.vr.AccountTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvafen.stubs.server.ContentServer;
import com.zalvafen.video.ikanvr.R;
import com.zalvafen.video.vr.beans.SubscriptionBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionActivityTest {

	/**
	 * Reassigned when a test restarts the server, so tearDown stops whichever one is running.
	 */
	private ContentServer server;
	private SubscriptionActivity activity;

	@Before
	public void setUp() throws Exception {
		server = ContentServer.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private ListView list(int id) {
		return (ListView) activity.findViewById(id);
	}

	/**
	 * Joins product ids with spaces and trims the trailing one, e.g. rows p2 and p3 give "p2 p3";
	 * an empty list gives an empty string.
	 */
	private String names(int id) {
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < list(id).getAdapter().getCount(); i++) {
			names.append(((SubscriptionBean) list(id).getAdapter().getItem(i)).getProductId()).append(' ');
		}
		return names.toString().trim();
	}

	/** Opens the screen and waits until each of the lists has rows (the two requests answer in either order). */
	private void open(final int... lists) throws InterruptedException {
		activity = Robolectric.buildActivity(SubscriptionActivity.class).setup().get();
		waitFor(new AccountTestSupport.Check() {
			public boolean done() {
				for (int id : lists) {
					if (list(id).getAdapter().getCount() == 0) {
						return false;
					}
				}
				return true;
			}
		});
	}

	/** Presses the row's button and confirms with the dialog's left button, then waits for the lists to change. */
	private void toggle(int listId, int position, final String expectedSubscribed) throws InterruptedException {
		// Builds a fresh row view from the adapter rather than using the ListView's laid-out
		// child, so the click reaches the listener the adapter wires for that position.
		View row = list(listId).getAdapter().getView(position, null, list(listId));
		row.findViewById(R.id.subscription_button).performClick();
		findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
		// Only the subscribed list is polled; the caller asserts the recommend list after this
		// wait.
		waitFor(new AccountTestSupport.Check() {
			public boolean done() {
				return names(R.id.my_subscription_list).equals(expectedSubscribed);
			}
		});
	}

	@Test
	public void listsLoadSubscribeUnsubscribeAndOpen() throws Exception {
		login("13800000001", "123456");
		open(R.id.my_subscription_list, R.id.subscription_recommend_list);
		assertEquals("p1", names(R.id.my_subscription_list));
		assertEquals("p2 p3", names(R.id.subscription_recommend_list));
		assertEquals(View.GONE, activity.findViewById(R.id.subscription_nodata).getVisibility());

		// Trace: subscribing recommend row 0 (p2) leaves only p3 to recommend; unsubscribing p1
		// then appends it after p3.
		toggle(R.id.subscription_recommend_list, 0, "p1 p2");
		assertEquals("p3", names(R.id.subscription_recommend_list));
		toggle(R.id.my_subscription_list, 0, "p2");
		assertEquals("p3 p1", names(R.id.subscription_recommend_list));
		// the server keeps the change
		open(R.id.my_subscription_list, R.id.subscription_recommend_list);
		assertEquals("p2", names(R.id.my_subscription_list));

		// A subscribed row opens InteractiveDetailActivity with a url built from its product id.
		shadowOf(list(R.id.my_subscription_list)).performItemClick(0);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.zalvafen.video.vr.InteractiveDetailActivity", next.getComponent().getClassName());
		assertEquals("/h5/product/p2", next.getStringExtra("url"));
	}

	/** A failed subscribed-list request shows its code and message. */
	@Test
	public void aFailedRequestShowsItsCodeAndMessage() throws Exception {
		login("13800000001", "123456");
		// Stopping the server before the activity is built makes the subscribed-list request fail,
		// and the toast carries code -1.
		server.stop();
		activity = Robolectric.buildActivity(SubscriptionActivity.class).setup().get();
		waitFor(new AccountTestSupport.Check() {
			public boolean done() {
				return ShadowToast.getLatestToast() != null;
			}
		});
		assertEquals("-1:" + activity.getString(R.string.err_msg), ShadowToast.getTextOfLatestToast());
		// Restarted so tearDown has a running server to stop.
		server = ContentServer.start();
	}

	@Test
	public void noSubscriptionShowsTheEmptyView() throws Exception {
		login("user2@example.com", "abcdef");
		// Only the recommend list is awaited, because this account's subscribed list stays empty.
		open(R.id.subscription_recommend_list);
		assertEquals(0, list(R.id.my_subscription_list).getAdapter().getCount());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.subscription_nodata).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.subscription_recommend_tv).getVisibility());
		// The back button finishes the activity once the looper has run the click's work.
		activity.findViewById(R.id.title_back_btn).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(activity.isFinishing());
		assertEquals(activity.getString(R.string.title_subscription),
				((TextView) activity.findViewById(R.id.ty_title_tv)).getText().toString());
	}
}
