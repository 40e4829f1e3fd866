/*
 * Robolectric tests that drive the landscape player screen end to end against a local content
 * server started for each test. playBundle builds the extras the activity is opened with, open
 * creates and focuses it and runs the main looper for a second, and fragment, shown, idle and
 * waitFor let each test reach the player, the popup controls and the background work.
 * PlayController, PlayData, PlayerFactory.playerType and ActionType are static or singleton state
 * that outlives a test, so setUp resets the parts the tests rely on and tearDown hides the
 * controller's popups. Several tests read history, started intents or logs that background threads
 * produce, and poll for them with waitFor.
 */
package com.zalvafen.video.vr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ToggleButton;

import com.google.gson.Gson;
import com.zalvafen.mediaplayer.BasePlayer;
import com.zalvafen.mediaplayer.PlayerFactory;
import com.zalvafen.mediaplayer.VrVideoPlayer;
import com.zalvafen.mediaplayer.data.PlayData;
import com.zalvafen.mediaplayer.popup.PlayController;
import com.zalvafen.stubs.renderer.TvRenderer;
import com.zalvafen.stubs.server.ContentServer;
import com.zalvafen.stubs.server.PlayerRoutes;
import com.zalvafen.upnp.MediaRendererSearch;
import com.zalvafen.video.ikanvr.R;
import com.zalvafen.video.vr.beans.VideoDetailItem;
import com.zalvafen.video.vr.beans.VideoPlayInfo;
import com.zalvafen.video.vr.config.AppConfig;
import com.zalvafen.video.vr.dlna.DlnaPushManager;
import com.zalvafen.video.vr.fragment.VideoPlayerFragment;
import com.zalvafen.video.vr.utils.ActionType;
import com.zalvafen.video.vr.utils.AppPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** The landscape player: open, controls, end, errors, restore, the push button, the reminders. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class VideoPlayerLandActivityTest {

	/**
	 * Server the tests play from; a new one is started before and stopped after every test.
	 */
	private ContentServer server;

	@Before
	public void setUp() throws Exception {
		server = ContentServer.start();
		// Static state outlives a test, so it is reset here: the recorded routes, the player type
		// (VR, so the first test can expect a VrVideoPlayer) and the watch counter that the
		// reminder test sets by hand.
		PlayerRoutes.reset();
		PlayerFactory.playerType = PlayerFactory.TYPE_VR;
		ActionType.TIME_CHANGED = 0;
	}

	@After
	public void tearDown() {
		// the controller is a singleton: its popups go with this test's activities
		com.zalvafen.mediaplayer.popup.PlayController.getInstance().hideAll();
		// The server stops only after the popups are hidden, so nothing left on screen is still
		// bound to it.
		server.stop();
	}

	/**
	 * Runs the main looper in 100 ms steps, so the time rounds up to a whole step: idle(150) runs
	 * two steps, 200 ms in all, and idle(0) runs none.
	 */
	public static void idle(long ms) {
		for (long t = 0; t < ms; t += 100) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		}
	}

	/**
	 * Checks once, then up to 300 rounds of a 20 ms real sleep plus 100 ms of looper time, about 6
	 * s of wall clock and 30 s of looper time in all. The sleep gives server and search threads
	 * real time, and the looper step delivers what they post. The test fails if the condition is
	 * still false at the end. The condition runs each round, so one that stores a result, such as
	 * the next started intent, keeps the value from the round that met it.
	 */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		boolean met = condition.call();
		for (int i = 0; i < 300 && !met; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			met = condition.call();
		}
		assertTrue(met);
	}

	/** The play bundle as the detail screen builds it: a standard and an HD video. */
	public static Bundle playBundle(String contentId, int length) {
		String base = AppConfig.contentBaseUrl + "/media/" + contentId;
		// Two entries, standard then HD, both with the same length. The opening test expects the
		// HD url to be the one selected.
		VideoPlayInfo.VideoPlay[] videos = new Gson().fromJson("[{\"qualityId\":\"2\",\"playUrl\":\"" + base
				+ "_sd.mp4?duration=" + length + "\",\"length\":" + length + "},{\"qualityId\":\"8\",\"playUrl\":\""
				+ base + "_hd.mp4?duration=" + length + "\",\"length\":" + length + "}]",
				VideoPlayInfo.VideoPlay[].class);
		Bundle bundle = new Bundle();
		bundle.putParcelableArray("VideoPlayArray", videos);
		bundle.putInt("length", length);
		bundle.putString("title", "海底世界");
		bundle.putString("contentId", contentId);
		// The product id "p1" and the content id come back in the push test's handed-over intent.
		bundle.putString("productId", "p1");
		bundle.putString("ptype", "1");
		return bundle;
	}

	public static ActivityController<VideoPlayerLandActivity> open(Bundle bundle) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerLandActivity.class).putExtras(bundle);
		ActivityController<VideoPlayerLandActivity> controller = Robolectric.buildActivity(VideoPlayerLandActivity.class,
				intent).setup();
		controller.windowFocusChanged(true);
		idle(1000);
		return controller;
	}

	public static VideoPlayerFragment fragment(VideoPlayerLandActivity activity) {
		// Finds the player fragment by the tag "A"; the cast gives null if no fragment has that
		// tag.
		return (VideoPlayerFragment) activity.getSupportFragmentManager().findFragmentByTag("A");
	}

	/** The shown view of that id in the newest window that has one. */
	public static View shown(int id) {
		View found = null;
		// Popups live in their own windows, so every root is searched. A later match replaces an
		// earlier one, so the newest window showing the id wins. If the id is absent or hidden in
		// every window, the result is null.
		for (View root : android.view.WindowManagerGlobal.getInstance().getWindowViews()) {
			View view = root.findViewById(id);
			found = view != null && view.isShown() ? view : found;
		}
		return found;
	}

	@Test
	public void opensInLandscapeAndPlaysTheFirstVideoWithTheVrPlayer() throws Exception {
		VideoPlayerLandActivity activity = open(playBundle("v101", 60)).get();
		// Reads the orientation declared for the activity, not the current configuration; the
		// "land" qualifier only sets the resources used.
		ActivityInfo info = activity.getPackageManager().getActivityInfo(
				new ComponentName(activity, VideoPlayerLandActivity.class), 0);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, info.screenOrientation);
		BasePlayer player = fragment(activity).getPlayer();
		assertTrue(player instanceof VrVideoPlayer);
		assertTrue(player.isPlaying());
		assertTrue(PlayData.getInstance().getPlayUrlNowSelect().contains("v101_hd.mp4"));
		idle(3000);
		assertTrue(PlayData.getInstance().getPlayTime() >= 3000);
		// the progress bar and the time follow
		assertTrue(((android.widget.SeekBar) activity.findViewById(R.id.video_toolbar_time_seekbar)).getProgress() >= 3000);
		String time = ((android.widget.TextView) activity.findViewById(R.id.video_toolbar_time_tv)).getText().toString();
		// After the second in open and the three seconds here, about 4 s have played of a 60 s
		// video. The pattern allows 3 or 4 s, so a tick that has not yet landed still passes.
		assertTrue(time, time.matches("00:00:0[3-4]/00:01:00"));
	}

	@Test
	public void controlsPauseSeekSwitchResolutionSetSkipCreditsAndLock() throws Exception {
		// A 600 s video, so the 120 s seek stays inside it.
		VideoPlayerLandActivity activity = open(playBundle("v101", 600)).get();
		BasePlayer player = fragment(activity).getPlayer();
		ToggleButton playPause = (ToggleButton) activity.findViewById(R.id.video_toolbar_btn_playpause);
		playPause.performClick();
		assertFalse(player.isPlaying());
		playPause.performClick();
		assertTrue(player.isPlaying());

		PlayController controller = PlayController.getInstance();
		controller.updateGesture("videoSeek", 120000);
		// The update moves the seek and the finish applies it; the position is then at least
		// 120000 ms.
		controller.finishGesture("videoSeek", 120000);
		assertTrue(player.getPosition() >= 120000);

		// the standard video, picked from the top bar's list, plays from the same position
		idle(2000);
		controller.showControls();
		shown(R.id.video_bit_rate).performClick();
		idle(100);
		shown(R.id.btn_standard_d_video).performClick();
		idle(1500);
		assertEquals("standardDefinition", PlayData.getInstance().getRESOLUTION());
		assertTrue(PlayData.getInstance().getPlayUrlNowSelect().contains("v101_sd.mp4"));
		assertTrue(player.isPlaying());
		// The switch must keep the position: 120 s from the seek plus about 1 s of the 2 s idle,
		// so at least 121000 ms.
		assertTrue("" + player.getPosition(), player.getPosition() >= 121000);

		controller.sendMessage(PlayController.MSG_SKIP_CREDITS, true);
		idle(100);
		assertTrue(AppPrefs.getSkipCredits(activity));

		controller.updateGesture("volumChange", 100);
		assertEquals("100%", ((android.widget.TextView) shown(R.id.pop_toast_volum_txt)).getText().toString());
		AudioManager audio = (AudioManager) activity.getSystemService(AudioManager.class);
		// A 100 volume gesture shows 100% and sets the music stream to its maximum.
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		PlayData.getInstance().setScreenLock(true);
		// With the screen locked, back only shows the lock toast. Once unlocked, the same key
		// finishes the activity.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(activity.isFinishing());
		assertEquals(activity.getString(R.string.video_is_screen_lock), ShadowToast.getTextOfLatestToast());
		PlayData.getInstance().setScreenLock(false);
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void theEndRecordsHistoryAndPlaysTheNextEpisode() throws Exception {
		// A 2 s episode, so its end comes within the test's idling.
		Bundle bundle = playBundle("s301e1", 2);
		bundle.putString("parentContentid", "s301");
		bundle.putBoolean("episodevisiable", true);
		bundle.putBoolean("orderBy", true);
		bundle.putParcelableArrayList("episodes", new ArrayList<VideoDetailItem>(java.util.Arrays.asList(new Gson()
				.fromJson("[{\"contentId\":\"s301e1\",\"showNum\":\"1\",\"productId\":\"p3\",\"title\":\"第1集\"},"
						+ "{\"contentId\":\"s301e2\",\"showNum\":\"2\",\"productId\":\"p3\",\"title\":\"第2集\"}]",
						VideoDetailItem[].class))));
		final VideoPlayerLandActivity activity = open(bundle).get();
		// the episode list opens from the top bar's episode button
		PlayController.getInstance().showControls();
		shown(R.id.txt_video_episode).performClick();
		idle(100);
		assertTrue(PlayController.getInstance().isEpisodeShowing());
		// an episode picked from the list is authorised and played
		android.widget.ListView list = (android.widget.ListView) shown(R.id.video_episode_list);
		// Builds the row for the second episode and clicks it, as a tap on the list would.
		list.getAdapter().getView(1, null, list).performClick();
		// One-element arrays let the lambdas store the intent they find, since a lambda can only
		// read effectively final locals.
		final Intent[] picked = new Intent[1];
		waitFor(() -> (picked[0] = shadowOf(activity).getNextStartedActivity()) != null);
		assertEquals("s301e2", picked[0].getStringExtra("contentId"));
		idle(3000);
		// kept under the session's token (one a test before may have left)
		final String token = com.zalvafen.video.vr.utils.UserSession.getInstance().getToken();
		waitFor(() -> PlayerRoutes.history(token).size() > 0);
		assertEquals("s301e1", PlayerRoutes.history(token).get(0).getAsJsonObject().get("contentId").getAsString());
		// The recorded play time equals the 2 s length: the episode played to its end.
		assertEquals("2", PlayerRoutes.history(token).get(0).getAsJsonObject().get("playTime").getAsString());
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		assertEquals(VideoPlayerLandActivity.class.getName(), next[0].getComponent().getClassName());
		assertEquals("s301e2", next[0].getStringExtra("contentId"));
		Parcelable[] videos = next[0].getParcelableArrayExtra("VideoPlayArray");
		// The next episode's urls are built anew, under its own content id.
		assertTrue(((VideoPlayInfo.VideoPlay) videos[0]).getPlayUrl().contains("/media/s301e2.mp4"));
		// the screen hears the next episode: the player goes on past telling it
		assertTrue(ShadowLog.getLogsForTag(VideoPlayerFragment.class.getSimpleName()).stream()
				.anyMatch(log -> "nextEpisode contentId = s301e2".equals(log.msg)));
	}

	@Test
	public void anErrorShowsTheRetryViewAndRetryPlaysAgain() throws Exception {
		Bundle bundle = playBundle("v101", 60);
		// A single HD entry whose file does not exist, so opening the video fails.
		bundle.putParcelableArray("VideoPlayArray", new Gson().fromJson(
				"[{\"qualityId\":\"8\",\"playUrl\":\"file:///no/such/video.mp4\",\"length\":60}]",
				VideoPlayInfo.VideoPlay[].class));
		VideoPlayerLandActivity activity = open(bundle).get();
		// Twelve seconds of looper time let the failure surface and the retry view show.
		idle(12000);
		View retry = activity.findViewById(R.id.video_retry);
		assertEquals(View.VISIBLE, retry.getVisibility());
		// Points the selection at a real video before the retry, so the retry can succeed.
		PlayData.getInstance().setPlayUrlNowSelect(AppConfig.contentBaseUrl + "/media/v101_hd.mp4");
		retry.performClick();
		idle(1500);
		assertEquals(View.GONE, retry.getVisibility());
		assertTrue(fragment(activity).getPlayer().isPlaying());
	}

	@Test
	public void aRestoreRebuildsThePlayerFromTheSavedBundle() throws Exception {
		ActivityController<VideoPlayerLandActivity> controller = open(playBundle("v101", 600));
		idle(5000);
		Bundle saved = new Bundle();
		// The saved state holds a "destroyBySys" bundle; its play time must cover the 5 s idled
		// plus the second in open.
		controller.saveInstanceState(saved);
		int savedTime = saved.getBundle("destroyBySys").getInt("playTime");
		assertTrue(savedTime >= 5000);
		controller.pause().stop().destroy();
		// PlayData is cleared after the destroy, so everything the restored screen shows comes
		// only from the saved bundle.
		PlayData.getInstance().clear();

		// The intent carries no extras; content and position can only come from the saved state
		// passed to setup.
		ActivityController<VideoPlayerLandActivity> restored = Robolectric.buildActivity(VideoPlayerLandActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), VideoPlayerLandActivity.class)).setup(saved);
		// a focus loss before the player is rebuilt (a shade pulled down) is no crash
		restored.windowFocusChanged(false);
		restored.windowFocusChanged(true);
		idle(1000);
		assertEquals("v101", PlayData.getInstance().getContentId());
		assertTrue(PlayData.getInstance().getPlayTime() >= savedTime);
		assertTrue(fragment(restored.get()).getPlayer().isPlaying());
	}

	@Test
	public void thePushButtonFindsTheTvAndHandsTheItemOverAfterItsAuthorisation() throws Exception {
		AppConfig.dlnaSearchLocations = "";
		TvRenderer tv = TvRenderer.start("客厅电视");
		try {
			final VideoPlayerLandActivity activity = open(playBundle("v101", 600)).get();
			// The device cache is emptied after the screen opens, so the push button must run a
			// fresh search.
			DlnaPushManager.getInstance().clearDeviceCache();
			// the menu key shows the controls, then the settings, which hold the push button
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
			// The first menu press shows the controls and the second the settings, which hold the
			// push button.
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
			shown(R.id.video_push_tv).performClick();
			// the chooser waits for the search, and lists the TV it found
			waitFor(() -> shown(R.id.push_listview_content) != null);
			assertEquals(1, ((android.widget.ListView) shown(R.id.push_listview_content)).getAdapter().getCount());
			assertEquals(1, MediaRendererSearch.getDevices().size());

			// the only TV is remembered: no list, the item's push is authorised and handed over
			AppPrefs.saveLastRender(activity, MediaRendererSearch.getDevice(0).getBaseUrl());
			PlayController.getInstance().sendMessage(PlayController.MSG_PUSH, null);
			final Intent[] next = new Intent[1];
			waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
			assertEquals(PushAndRecomendActivity.class.getName(), next[0].getComponent().getClassName());
			assertEquals("v101", next[0].getStringExtra("contentId"));
			assertEquals("p1", next[0].getStringExtra("productId"));
			assertNotNull(next[0].getParcelableArrayExtra("VideoPlayArray"));
		} finally {
			// Released in finally, so the search and the TV stop even when an assertion fails.
			DlnaPushManager.getInstance().release();
			tv.stop();
		}
	}

	@Test
	public void aCallPausesAndItsEndResumes() throws Exception {
		VideoPlayerLandActivity activity = open(playBundle("v101", 600)).get();
		BasePlayer player = fragment(activity).getPlayer();
		// A ringing state pauses playback, and the idle state that follows resumes it.
		activity.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
				.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
		idle(100);
		assertFalse(player.isPlaying());
		activity.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
				.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
		idle(100);
		assertTrue(player.isPlaying());
	}

	@Test
	public void theWatchReminderComesEachHourAndThreeHoursCloseThePlayer() throws Exception {
		VideoPlayerLandActivity activity = open(playBundle("v101", 7200)).get();
		// Set two short of 3600; the 3 s idle carries the counter past it, and the hourly reminder
		// shows.
		ActionType.TIME_CHANGED = 3598;
		idle(3000);
		assertNotNull(activity.popupTip);
		assertTrue(activity.popupTip.isShowing());
		// "keep watching"
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.dialog_factory_btn_cancle).performClick();
		// After the reminder is dismissed, six more seconds pass without the activity closing.
		idle(6000);
		assertFalse(activity.isFinishing());

		// Two short of 10800, three hours at the same scale; the next idle crosses it, closes the
		// player and sets the limit flag.
		ActionType.TIME_CHANGED = 10798;
		idle(3000);
		assertTrue(activity.isFinishing());
		assertTrue(ActionType.watchLimitReached);
	}
}
