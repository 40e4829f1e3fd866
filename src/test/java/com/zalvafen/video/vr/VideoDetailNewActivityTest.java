/*
 * Drives VideoDetailNewActivity under Robolectric against ContentServer, with DetailRoutes and
 * BillingService reset before each test. A detail screen is opened the way lists open it: a
 * StaticBean routes its click to an intent, and that intent then builds the activity. Network
 * answers arrive asynchronously, so waitFor polls a condition while advancing the main looper, and
 * waitForPlayer uses it to catch the next started activity. FakeRequester replaces the activity's
 * contentRequester, so the authorization callbacks $18 and $25 can be run directly and answer
 * synchronously.
 */
package com.zalvafen.video.vr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalvafen.callback.ResponseCallback;
import com.zalvafen.callback.auth.ResultDispatcher;
import com.zalvafen.callback.content.request.ContentRequesterImpl;
import com.zalvafen.stubs.pay.BillingService;
import com.zalvafen.stubs.server.ContentServer;
import com.zalvafen.stubs.server.DetailRoutes;
import com.zalvafen.thirdpart.view.pulltorefresh.PullToRefreshListView;
import com.zalvafen.video.ikanvr.R;
import com.zalvafen.video.vr.adapter.VideoDetailPagerTabAdapter;
import com.zalvafen.video.vr.beans.Comment_v2;
import com.zalvafen.video.vr.beans.NewLiveInteractNavigation;
import com.zalvafen.video.vr.beans.Response;
import com.zalvafen.video.vr.beans.ResponseInfo;
import com.zalvafen.video.vr.beans.VideoPlayInfo;
import com.zalvafen.video.vr.beans.staticbean.StaticBean;
import com.zalvafen.video.vr.db.DataTestSupport;
import com.zalvafen.video.vr.db.DownloadsDao;
import com.zalvafen.video.vr.download.Download;
import com.zalvafen.video.vr.utils.AppPrefs;
import com.zalvafen.video.vr.ui.activity.LoadingActivity;

import org.apache.http.NameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class VideoDetailNewActivityTest {

	private ContentServer server;

	@Before
	public void setUp() throws Exception {
		server = ContentServer.start();
		// Reset before each test so every test starts from the same route and billing state.
		DetailRoutes.reset();
		BillingService.reset();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * The condition is checked before each sleep, so one that is already true costs no waiting.
	 * Otherwise there are up to 120 rounds of 50 ms real sleep plus 50 ms of looper time, about 6
	 * s in all. After that it gives up without failing, and the caller's asserts report the
	 * problem. The idle after the loop lets work posted by the callback that made the condition
	 * true run as well.
	 */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 120 && !condition.call(); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
		}
		ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
	}

	/** Opens the detail as a list does: through the router, for an on-demand item. */
	public static VideoDetailNewActivity open(String contentId, String clickParam) {
		// The router picks the target from clickType and the parameters. The assertion below fails
		// if it routes elsewhere, and that same intent is then handed to the built activity.
		StaticBean item = new StaticBean();
		item.setContentId(contentId);
		item.setClickParam(clickParam);
		item.setClickType(StaticBean.CLICK_TYPE_CONTENT);
		Application app = RuntimeEnvironment.getApplication();
		item.dealWithClickType(app);
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(VideoDetailNewActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(VideoDetailNewActivity.class, intent).setup().get();
	}

	static ViewPager pager(VideoDetailNewActivity activity) {
		return (ViewPager) activity.findViewById(R.id.detail_viewpager);
	}

	public static Intent waitForPlayer(final Activity activity) throws Exception {
		// A one-element array is used because the anonymous Callable can't assign a local.
		// getNextStartedActivity removes the intent it returns, so the intent is kept here. Null
		// comes back if nothing started before waitFor gave up.
		final Intent[] started = new Intent[1];
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				started[0] = shadowOf(activity).getNextStartedActivity();
				return started[0] != null;
			}
		});
		return started[0];
	}

	/** From the start: an on-demand item of the home tab opens its detail with its header and tabs. */
	@Test
	public void opensFromTheHomeTabWithHeaderAndTabs() throws Exception {
		// Opens a detail from the real home screen: once the pull-to-refresh list has rows, the
		// item at position 1 of row 0's grid is clicked.
		final LoadingActivity home = Robolectric.setupActivity(LoadingActivity.class);
		final ListView rows = ((PullToRefreshListView) home.findViewById(R.id.fragment_pulltorefresh_home_listview))
				.getRefreshableView();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rows.getAdapter() != null && rows.getAdapter().getCount() > 0;
			}
		});
		GridView grid = (GridView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.vm6l_gridview);
		grid.performItemClick(null, 1, 1);
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(VideoDetailNewActivity.class.getName(), intent.getComponent().getClassName());
		final VideoDetailNewActivity item = Robolectric.buildActivity(VideoDetailNewActivity.class, intent).setup().get();
		// This on-demand item gets three tabs; the series opened below with clickParam 3 gets
		// four.
		assertEquals(3, pager(item).getAdapter().getCount());
		// The header view only exists once the detail answer is bound, so its presence is the wait
		// condition.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return item.findViewById(R.id.vd_name) != null;
			}
		});
		assertEquals("VR旅行", ((TextView) item.findViewById(R.id.vd_name)).getText().toString());
		assertEquals("VR旅行", ((TextView) item.findViewById(R.id.detail_title)).getText().toString());

		final VideoDetailNewActivity activity = open("s301", "3");
		ViewPager pager = pager(activity);
		assertEquals(4, pager.getAdapter().getCount());
		assertEquals("详情", pager.getAdapter().getPageTitle(0));
		assertEquals("剧集", pager.getAdapter().getPageTitle(1));
		assertEquals("相关", pager.getAdapter().getPageTitle(2));
		assertEquals("评论", pager.getAdapter().getPageTitle(3));
	}

	/** The tab choice: a series gets its episodes, a variety show its album, others neither. */
	@Test
	public void tabsFollowTheClickParam() {
		Bundle extras = new Bundle();
		extras.putString("clickParam", "0");
		// clickParam "0" gives three tabs, with neither an episode nor an album page.
		assertEquals(3, VideoDetailNewActivity.buildTabs(extras).size());
		extras.putString("clickParam", "4");
		List<NewLiveInteractNavigation.LiveInteractNewTab> variety = VideoDetailNewActivity.buildTabs(extras);
		assertEquals(VideoDetailPagerTabAdapter.AreaType.AREA_SPECIAL, variety.get(1).getAreaType());
		// putInt replaces the string under the same key, so this case checks that a numeric
		// clickParam also selects the series tabs.
		extras.putInt("clickParam", 3);
		List<NewLiveInteractNavigation.LiveInteractNewTab> series = VideoDetailNewActivity.buildTabs(extras);
		assertEquals(VideoDetailPagerTabAdapter.AreaType.AREA_EPISODE, series.get(1).getAreaType());
		assertEquals(VideoDetailPagerTabAdapter.AreaType.AREA_COMMENT, series.get(3).getAreaType());
	}

	@Test
	public void episodePlaysAndRelatedItemOpensItsDetail() throws Exception {
		final VideoDetailNewActivity activity = open("s301", "3");
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return activity.findViewById(R.id.series_list_activity_tv) != null;
			}
		});
		GridView episodes = (GridView) activity.findViewById(R.id.series_list_activity_tv);
		assertEquals(3, episodes.getAdapter().getCount());
		// The series total equals the detail's count, so the list runs from the last episode.
		episodes.getAdapter().getView(2, null, episodes).performClick();
		Intent player = waitForPlayer(activity);
		assertEquals(VideoDetailNewActivity.PLAYER, player.getComponent().getClassName());
		// In a grid listing episodes 3, 2, 1, position 2 is episode 1, so the contentId ends in
		// e1.
		assertEquals("s301e1", player.getStringExtra("contentId"));
		assertEquals(400, player.getIntExtra("length", 0));
		assertEquals(1, player.getExtras().getParcelableArray("VideoPlayArray").length);
		// the player gets the episodes as the grid lists them, from the last
		assertEquals(3, player.getParcelableArrayListExtra("episodes").size());
		// These flags are read under exactly these keys. The defaults passed are the opposite of
		// the expected values, so a missing key fails the test.
		assertTrue(player.getBooleanExtra("episodevisiable", false));
		assertFalse(player.getBooleanExtra("orderBy", true));

		// Page 2 of the four series tabs is the related tab; a related item opens another detail
		// directly rather than the player.
		pager(activity).setCurrentItem(2);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return activity.findViewById(R.id.related_list_activity_gv) != null;
			}
		});
		GridView related = (GridView) activity.findViewById(R.id.related_list_activity_gv);
		related.getAdapter().getView(0, null, related).performClick();
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(VideoDetailNewActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("v101", detail.getStringExtra("contentId"));
	}

	@Test
	public void commentIsSentAndShownButAnEmptyOneIsNot() throws Exception {
		final VideoDetailNewActivity activity = open("v101", "0");
		// With clickParam 0 the three tabs end with comments at page 2, which loads the adapter's
		// comments.
		pager(activity).setCurrentItem(2);
		final VideoDetailPagerTabAdapter adapter = (VideoDetailPagerTabAdapter) pager(activity).getAdapter();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return adapter.comments.size() == 2;
			}
		});
		assertEquals("太美了", adapter.comments.get(0).getComment());

		// Whitespace-only text counts as empty and only shows the commentnull toast.
		activity.commentEditText.setText("  ");
		activity.sendButton.performClick();
		assertEquals(activity.getString(R.string.commentnull), ShadowToast.getTextOfLatestToast());

		activity.commentEditText.setText("好片");
		activity.sendButton.performClick();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return adapter.comments.size() == 3;
			}
		});
		// The sent comment is inserted at the head of the list, and the input is cleared.
		Comment_v2 newest = adapter.comments.get(0);
		assertEquals("好片", newest.getComment());
		assertEquals("", activity.commentEditText.getText().toString());
	}

	@Test
	public void playOpensThePlayerWithTheKeysItReads() throws Exception {
		VideoDetailNewActivity activity = open("v101", "0");
		activity.findViewById(R.id.detail_play_btn).performClick();
		Bundle extras = waitForPlayer(activity).getExtras();
		// v101 answers with two qualities, and the first has quality id 2.
		assertEquals(2, extras.getParcelableArray("VideoPlayArray").length);
		assertEquals("2", ((VideoPlayInfo.VideoPlay) extras.getParcelableArray("VideoPlayArray")[0]).getQualityId());
		assertEquals(3600, extras.getInt("length"));
		// Only length is set; the key lenght must not appear in the bundle.
		assertFalse(extras.containsKey("lenght"));
		assertEquals("海底世界", extras.getString("title"));
		assertEquals("纪录片", extras.getString("tags"));
		assertEquals("v101", extras.getString("contentId"));
	}

	/** Play on a series plays the episode it is updated to (its nowseriescount, 3). */
	@Test
	public void playOnASeriesPlaysTheEpisodeItIsUpdatedTo() throws Exception {
		final VideoDetailNewActivity activity = open("s301", "3");
		// Waiting for the episode grid ensures the series detail, including its updated-to count,
		// is loaded before Play is pressed.
		waitFor(() -> activity.findViewById(R.id.series_list_activity_tv) != null);
		activity.findViewById(R.id.detail_play_btn).performClick();
		Intent player = waitForPlayer(activity);
		assertEquals("s301e3", player.getStringExtra("contentId"));
		assertEquals(1, player.getExtras().getParcelableArray("VideoPlayArray").length);
	}

	/**
	 * Items that only the lists name (the home row's jp-1, the search's series v01, the live tab's
	 * live-3) load their detail and play: the series its updated-to episode, the live as live-1.
	 */
	@Test
	public void itemsTheListsOpenLoadTheirDetailAndPlay() throws Exception {
		final VideoDetailNewActivity video = open("jp-1", "0");
		waitFor(() -> video.findViewById(R.id.vd_name) != null);
		assertEquals("雪山滑翔", ((TextView) video.findViewById(R.id.vd_name)).getText().toString());
		video.findViewById(R.id.detail_play_btn).performClick();
		assertEquals("jp-1", waitForPlayer(video).getStringExtra("contentId"));

		final VideoDetailNewActivity series = open("v01", "3");
		waitFor(() -> series.findViewById(R.id.series_list_activity_tv) != null);
		series.findViewById(R.id.detail_play_btn).performClick();
		// v01's updated-to episode is 6, so Play plays v01e6.
		assertEquals("v01e6", waitForPlayer(series).getStringExtra("contentId"));

		LiveInteractActivity live = LiveInteractActivityTest.open("live-3", "play_video");
		assertEquals("山顶日出", waitForPlayer(live).getStringExtra("title"));
	}

	/** A request that gets no answer shows the app's network message, not the exception. */
	@Test
	public void aRequestWithNoAnswerShowsTheNetworkMessage() throws Exception {
		final VideoDetailNewActivity activity = open("v101", "0");
		// The server is stopped after the detail has loaded, so only Play's request goes
		// unanswered.
		server.stop();
		activity.findViewById(R.id.detail_play_btn).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(activity.getString(R.string.err_msg), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void emptyAnswerShowsTheMessageAndPaidContentOpensTheOrder() throws Exception {
		final VideoDetailNewActivity empty = open("v102", "0");
		empty.findViewById(R.id.detail_play_btn).performClick();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return empty.getString(R.string.miss_video_play_info).equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals(empty.getString(R.string.miss_video_play_info), ShadowToast.getTextOfLatestToast());
		// An answer with no videos starts no activity.
		assertNull(shadowOf(empty).getNextStartedActivity());

		final VideoDetailNewActivity paid = open("v103", "0");
		paid.findViewById(R.id.detail_play_btn).performClick();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return paid.getSupportFragmentManager().findFragmentByTag("order") != null;
			}
		});
		// Paid content adds a fragment tagged order to this activity instead of starting another
		// one, and leaves BaseApplication.orderFloatPending false.
		assertNotNull(paid.getSupportFragmentManager().findFragmentByTag("order"));
		assertFalse(BaseApplication.orderFloatPending);
		assertNull(shadowOf(paid).getNextStartedActivity());
	}

	/** Answers every play-info request with the given info (or a failure), and counts the push flags. */
	static class FakeRequester extends ContentRequesterImpl {
		/**
		 * Each call records its isPush flag in call order, which is how the tests count a retry.
		 */
		final List<Boolean> pushes = new ArrayList<Boolean>();
		final String answer;

		FakeRequester(String answer) {
			this.answer = answer;
		}

		@Override
		public void requestWithAuth(String token, String contentId, String verifyCode, boolean isPush,
									ResponseCallback callback, NameValuePair... params) {
			pushes.add(isPush);
			// A null answer fails with code 500 and the fixed message; otherwise the JSON is
			// parsed into VideoPlayInfo. Both callbacks run synchronously, so no waitFor is needed
			// after them.
			if (answer == null) {
				callback.onRequestFail(0, new Response(500, "服务器忙"));
			} else {
				ResponseInfo<VideoPlayInfo> info = new ResponseInfo<VideoPlayInfo>();
				info.setInfo(new Gson().fromJson(answer, VideoPlayInfo.class));
				callback.onRequestSuccess(0, info);
			}
		}

		@Override
		public void requestPushPlayInfo(String token, ResponseCallback callback, NameValuePair... params) {
			// Both entry points funnel into requestWithAuth, differing only in the push flag, and
			// drop their extra parameters.
			requestWithAuth(token, null, null, true, callback);
		}

		@Override
		public void requestPlayInfo(String token, ResponseCallback callback, NameValuePair... params) {
			requestWithAuth(token, null, null, false, callback);
		}
	}

	/** A push request retries once as a normal one ($18, and $25 on a failure); a normal request never retries. */
	@Test
	public void pushRetriesOnceThenShowsTheMessage() {
		VideoDetailNewActivity activity = open("v101", "0");
		Bundle push = new Bundle();
		push.putString("auth_action", "push");
		// Each case pairs an answer with the toast expected once the retry also gets it: no
		// videos, a play limit, and a failure.
		String[][] cases = {
				{"{\"videos\":[]}", activity.getString(R.string.miss_video_play_info)},
				{"{\"playLimit\":true,\"playLimitDesc\":\"play limit\"}", "play limit"},
				{null, "服务器忙"}};
		for (String[] c : cases) {
			// A fresh requester per case keeps pushes to this case's two calls: first a push, then
			// a normal retry.
			FakeRequester requester = new FakeRequester(c[0]);
			activity.contentRequester = requester;
			new VideoDetailNewActivity$18(activity, push).onAuthResult(1, "t", "v101", "123456");
			assertEquals(2, requester.pushes.size());
			assertTrue(requester.pushes.get(0));
			assertFalse(requester.pushes.get(1));
			assertEquals(c[1], ShadowToast.getTextOfLatestToast());
		}
		FakeRequester normal = new FakeRequester("{\"videos\":[]}");
		activity.contentRequester = normal;
		// An empty bundle makes a normal request: one call, no retry, and an empty answer starts
		// no player.
		new VideoDetailNewActivity$18(activity, new Bundle()).onAuthResult(1, "t", "v101", "");
		assertEquals(1, normal.pushes.size());
		assertNull(shadowOf(activity).getNextStartedActivity());

		// Reset so the last assertion sees only the toast from the $25 flow.
		ShadowToast.reset();
		FakeRequester episode = new FakeRequester(null);
		activity.contentRequester = episode;
		VideoDetailNewActivity$25 flow = new VideoDetailNewActivity$25(activity, push, new Bundle());
		// The dispatcher holds the flow so that onAuthSuccess can run the episode path; a failed
		// push again retries once as a normal request.
		activity.resultDispatcher = new ResultDispatcher(flow, 1);
		flow.onAuthSuccess(1, 1, "123456");
		assertEquals(Arrays.asList(true, false), episode.pushes);
		assertEquals("服务器忙", ShadowToast.getTextOfLatestToast());
	}

	/** A failed detail still lets the episode tab render (it waits for detailShown). */
	@Test
	public void failedDetailSetsDetailShown() throws Exception {
		// x999 gets a failed detail, which is shown through the ErrInfo view.
		final VideoDetailNewActivity activity = open("x999", "3");
		final VideoDetailPagerTabAdapter adapter = (VideoDetailPagerTabAdapter) pager(activity).getAdapter();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return activity.findViewById(R.id.ErrInfo) != null;
			}
		});
		assertTrue(adapter.isDetailShown());
	}

	/**
	 * The details tab's download entry downloads the item from its download address ($25's action
	 * 2) into the download folder; a second tap finds the finished download and doesn't fetch it again.
	 */
	@Test
	public void downloadEntryDownloadsTheEpisodeOnce() throws Exception {
		final VideoDetailNewActivity activity = open("v101", "0");
		// The download folder is set under the app's files dir, so the saved path can be checked
		// against it.
		AppPrefs.setDownloadDir(activity, new java.io.File(activity.getFilesDir(), "dl").getPath());
		waitFor(() -> activity.findViewById(R.id.order_details_one) != null);
		activity.findViewById(R.id.order_details_one).performClick();
		// The download finishes in the background, and its status is read from the downloads table
		// on each poll.
		waitFor(() -> DownloadsDao.getStatusByContentId(activity, "v101") == Download.DownloadStatus.COMPLETED.ordinal());
		java.io.File file = new java.io.File(DownloadsDao.getDownloadByContentId(activity, "v101").filePath);
		assertTrue(file.getPath().startsWith(AppPrefs.getDownloadDir(activity)) && file.length() > 0);

		// Sets a known modification time: if the second tap fetched the file again, the time would
		// change.
		file.setLastModified(1000000000L);
		final Dialog first = ShadowDialog.getLatestDialog();
		activity.findViewById(R.id.order_details_one).performClick();
		// Waits for a new dialog that has been shown and dismissed while the status stays
		// completed.
		waitFor(() -> ShadowDialog.getLatestDialog() != first && !ShadowDialog.getLatestDialog().isShowing()
				&& DownloadsDao.getStatusByContentId(activity, "v101") == Download.DownloadStatus.COMPLETED.ordinal());
		assertEquals(1000000000L, file.lastModified());
		// Closes the database that the download records were written to.
		DataTestSupport.closeDatabase();
	}

	/** A series' download is titled by the chosen episode (the one Play plays), not the header. */
	@Test
	public void downloadOfASeriesIsTitledByItsEpisode() throws Exception {
		final VideoDetailNewActivity activity = open("s301", "3");
		AppPrefs.setDownloadDir(activity, new java.io.File(activity.getFilesDir(), "dl").getPath());
		waitFor(() -> activity.findViewById(R.id.series_list_activity_tv) != null && activity.findViewById(R.id.order_details_one) != null);
		activity.findViewById(R.id.order_details_one).performClick();
		waitFor(() -> DownloadsDao.getStatusByContentId(activity, "s301e3") == Download.DownloadStatus.COMPLETED.ordinal());
		// The record is stored under episode 3, the one Play picks, and is named after that
		// episode.
		assertEquals("第3集 回家", DownloadsDao.getDownloadByContentId(activity, "s301e3").contentName);
		DataTestSupport.closeDatabase();
	}
}
