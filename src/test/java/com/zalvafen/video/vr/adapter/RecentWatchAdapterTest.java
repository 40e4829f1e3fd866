/*
 * Robolectric tests for the recent-watch rows, which are built from a history list and can take a
 * cover from a stored live channel. Each row shows a played-to status, a title and a screenshot
 * background. The database helper is closed after each test.
 */
package com.zalvafen.video.vr.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.zalvafen.video.ikanvr.R;
import com.zalvafen.video.vr.beans.HistoryBean;
import com.zalvafen.video.vr.beans.staticbean.LiveChannel;
import com.zalvafen.video.vr.db.DataTestSupport;
import com.zalvafen.video.vr.db.LiveChannelDao;
import com.zalvafen.video.vr.db.RichMediaDbHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecentWatchAdapterTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void tearDown() throws Exception {
		DataTestSupport.closeDatabase();
	}

	@Test
	public void rowsShowProgressAndFallBackToTheStoredChannelCover() {
		// A channel whose live id matches the first history entry's content id, so that row can
		// take its cover from the store.
		LiveChannel channel = new LiveChannel();
		channel.setId("c1");
		channel.setLiveId("l1");
		channel.setCover("http://127.0.0.1/cover.png");
		new LiveChannelDao(OpenHelperManager.getHelper(app, RichMediaDbHelper.class)).saveLiveChannel(channel);
		// Gson reads this lenient JSON, with unquoted names and single quotes.
		List<HistoryBean> history = new Gson().fromJson("[{contentId:'l1',contentName:'跨年晚会',length:3600,playedtime:3600},"
				+ "{contentId:'v2',contentName:'星际漫游',length:3600,playedtime:1200},"
				+ "{contentId:'v3',contentType:'3',contentName:'剧集',length:10,playedtime:5}]",
				new TypeToken<List<HistoryBean>>() {}.getType());
		RecentWatchAdapter adapter = new RecentWatchAdapter(app);
		adapter.setHistoryList(history);
		assertEquals(3, adapter.getCount());
		// Asking for the item at the count returns null rather than failing.
		assertNull(adapter.getItem(3));

		FrameLayout parent = new FrameLayout(app);
		View done = adapter.getView(0, null, parent);
		// Played time equal to the length shows as complete.
		assertEquals("播放至：完成", status(done).getText().toString());
		assertEquals("跨年晚会", ((TextView) done.findViewById(R.id.watch_content_title)).getText().toString());
		assertNotEquals(R.drawable.icon, shadowOf(done.findViewById(R.id.watch_screenshot).getBackground()).getCreatedFromResId());

		// the recycled row had a loaded cover: the entry without one shows only the icon
		((ImageView) done.findViewById(R.id.watch_screenshot)).setImageResource(R.drawable.icon);
		View partly = adapter.getView(1, done, parent);
		// 1200 of 3600 s played shows as 20:00. This entry has no stored cover, so the background
		// is the icon and the recycled image is cleared.
		assertEquals("播放至：20:00", status(partly).getText().toString());
		assertEquals(R.drawable.icon, shadowOf(partly.findViewById(R.id.watch_screenshot).getBackground()).getCreatedFromResId());
		assertNull(((ImageView) partly.findViewById(R.id.watch_screenshot)).getDrawable());

		// The entry with content type '3' hides its status line.
		assertEquals(View.GONE, status(adapter.getView(2, null, parent)).getVisibility());
	}

	private static TextView status(View row) {
		return (TextView) row.findViewById(R.id.watch_statu);
	}
}
