/*
 * Drives the landscape player screen under Robolectric against a local content server to check the
 * playback rules: which player class PlayerFactory builds, which resolution URL is chosen, where
 * playback starts and stops around head and tail, how touch gestures seek and rescale, and which
 * episode starts next. Each test writes its settings through setPref, then opens the screen with
 * the bundle helpers shared from VideoPlayerLandActivityTest and reads the player, the views or
 * the started intents. PlayerFactory.playerType is static state shared by every test, so setUp and
 * tearDown both put it back to TYPE_VR, and a test that needs another player sets it before
 * opening the screen.
 */
package com.zalvafen.mediaplayer;

import static com.zalvafen.video.vr.VideoPlayerLandActivityTest.fragment;
import static com.zalvafen.video.vr.VideoPlayerLandActivityTest.idle;
import static com.zalvafen.video.vr.VideoPlayerLandActivityTest.open;
import static com.zalvafen.video.vr.VideoPlayerLandActivityTest.playBundle;
import static com.zalvafen.video.vr.VideoPlayerLandActivityTest.shown;
import static com.zalvafen.video.vr.VideoPlayerLandActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalvafen.mediaplayer.data.PlayData;
import com.zalvafen.stubs.server.ContentServer;
import com.zalvafen.video.ikanvr.R;
import com.zalvafen.video.vr.VideoPlayerLandActivity;
import com.zalvafen.video.vr.beans.VideoDetailItem;
import com.zalvafen.video.vr.beans.VideoPlayInfo;
import com.zalvafen.video.vr.utils.AppPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;

/** The rules the player's jobs rest on: player choice, resolution, head and tail skip, next episode. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class PlayerRulesTest {

	/**
	 * Serves the content the opened screens request; started before each test and stopped after
	 * it.
	 */
	private ContentServer server;

	@Before
	public void setUp() throws Exception {
		server = ContentServer.start();
		// The player type is static and outlives a test, so each test starts from the VR player
		// whatever the previous one left behind.
		PlayerFactory.playerType = PlayerFactory.TYPE_VR;
	}

	@After
	public void tearDown() {
		// the controller is a singleton: its popups go with this test's activities
		com.zalvafen.mediaplayer.popup.PlayController.getInstance().hideAll();
		// Restored here as well, for a test that fails before it switches the type back itself.
		PlayerFactory.playerType = PlayerFactory.TYPE_VR;
		server.stop();
	}

	/**
	 * Writes one value into the preference file the app reads. A Boolean is stored as a boolean
	 * and anything else is cast to String, so another type throws ClassCastException. commit
	 * writes synchronously, so the value is there before the screen opens.
	 */
	private static void setPref(String key, Object value) {
		android.content.SharedPreferences.Editor editor = RuntimeEnvironment.getApplication()
				.getSharedPreferences(AppPrefs.PREFS_NAME, Context.MODE_PRIVATE).edit();
		if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else {
			editor.putString(key, (String) value);
		}
		editor.commit();
	}

	@Test
	public void thePlayerFollowsTheTypeSettingAndTheTestSwitchCyclesIt() {
		Context context = RuntimeEnvironment.getApplication();
		// With TYPE_VR the factory builds a VrVideoPlayer at index 2; each switch then steps the
		// index down by one, VR to VLC to system, and the third switch wraps back to VR.
		assertTrue(PlayerFactory.createPlayer(context) instanceof VrVideoPlayer);
		assertEquals(2, PlayerFactory.getPlayerTypeIndex());
		PlayerFactory.switchPlayerForTest(context);
		assertTrue(PlayerFactory.createPlayer(context) instanceof MediaPlayerVlc);
		assertEquals(1, PlayerFactory.getPlayerTypeIndex());
		PlayerFactory.switchPlayerForTest(context);
		assertTrue(PlayerFactory.createPlayer(context) instanceof SystemPlayer);
		assertEquals(0, PlayerFactory.getPlayerTypeIndex());
		PlayerFactory.switchPlayerForTest(context);
		assertEquals(PlayerFactory.TYPE_VR, PlayerFactory.playerType);
	}

	@Test
	public void theStoredDefinitionPicksTheUrlElseTheBestOne() {
		// Definition "0" picks v101's sd URL; definition "3" ends on v102's hd URL, the same
		// resolution the play data reports as best.
		setPref("definition", "0");
		open(playBundle("v101", 60));
		assertTrue(PlayData.getInstance().getPlayUrlNowSelect().contains("v101_sd.mp4"));
		setPref("definition", "3");
		open(playBundle("v102", 60));
		assertTrue(PlayData.getInstance().getPlayUrlNowSelect().contains("v102_hd.mp4"));
		assertEquals("hd", PlayData.getInstance().getBestResolution());
	}

	@Test
	public void theHeadIsSkippedOnlyWhenAskedAndTheTailEndsPlayback() throws Exception {
		// With skip_credits on, a headTime of 90 s moves the start to at least 90000 ms.
		setPref("skip_credits", true);
		Bundle bundle = playBundle("v101", 600);
		bundle.putInt("headTime", 90);
		BasePlayer player = fragment(open(bundle).get()).getPlayer();
		assertTrue(player.getPosition() >= 90000);
		// A saved playTime of 200000 ms wins over the head: the position lands within 2 s after
		// it.
		bundle.putInt("playTime", 200000);
		player = fragment(open(bundle).get()).getPlayer();
		assertTrue(player.getPosition() >= 200000 && player.getPosition() < 202000);
		// the VLC player starts there too once its surface exists
		PlayerFactory.playerType = PlayerFactory.TYPE_VLC;
		VideoPlayerLandActivity vlcActivity = open(bundle).get();
		MediaPlayerVlc vlc = MediaPlayerVlc.getInstance(vlcActivity);
		vlc.surfaceCreated(((VideoView) vlcActivity.findViewById(R.id.videoview)).getHolder());
		// A second of looper time lets VLC start before isPlaying and the position are read.
		idle(1000);
		assertTrue(vlc.isPlaying());
		// The message carries the position, so a failed check shows where VLC actually was.
		assertTrue("" + vlc.getPosition(), vlc.getPosition() >= 200000);
		vlc.release();
		PlayerFactory.playerType = PlayerFactory.TYPE_VR;

		// With skipping off and no saved time, playback starts at the beginning, inside the first
		// 2 s.
		setPref("skip_credits", false);
		bundle.remove("playTime");
		player = fragment(open(bundle).get()).getPlayer();
		assertTrue(player.getPosition() < 2000);

		// the system player ends at the tail when skipping
		setPref("skip_credits", true);
		PlayerFactory.playerType = PlayerFactory.TYPE_SYSTEM;
		Bundle tail = playBundle("v103", 10);
		// A tailTime of 7 on a 10 s video puts the tail at 10 - 7 = 3 s.
		tail.putInt("tailTime", 7);
		String url = ((VideoPlayInfo.VideoPlay) tail.getParcelableArray("VideoPlayArray")[1]).getPlayUrl();
		// ShadowMediaPlayer needs the URL's media info, here a 10000 ms duration, before the
		// system player can prepare it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(10000, 0));
		VideoPlayerLandActivity activity = open(tail).get();
		SystemPlayer system = SystemPlayer.getInstance();
		// the platform creates the surface
		system.surfaceCreated(((VideoView) activity.findViewById(R.id.videoview)).getHolder());
		// Four seconds of looper time carry playback past the 3 s tail.
		idle(4000);
		assertFalse(system.isPlaying());
		// it played up to the tail (3 s), not to the end, and the player closed
		assertTrue("" + system.getPreviousPosition(), system.getPreviousPosition() >= 3000 && system.getPreviousPosition() < 4000);
		// Reaching the tail also finishes the activity.
		assertTrue(activity.isFinishing());
	}

	/** The VLC position poll ends buffering, and tells its listener so, on the main thread. */
	@Test
	public void theVlcPollEndsBufferingOnTheMainThread() throws Exception {
		PlayerFactory.playerType = PlayerFactory.TYPE_VLC;
		VideoPlayerLandActivity activity = open(playBundle("v101", 600)).get();
		MediaPlayerVlc vlc = MediaPlayerVlc.getInstance(activity);
		vlc.surfaceCreated(((VideoView) activity.findViewById(R.id.videoview)).getHolder());
		idle(1000);
		// A one-element array lets the listener, called later, record which thread ran
		// onBufferingEnd.
		final Thread[] ended = new Thread[1];
		vlc.setOnStatusListener(new BasePlayer.OnStatusListener() {
			public void onBufferingEnd() { ended[0] = Thread.currentThread(); }
			public void onBufferingStart(int percent) {}
		});
		// Putting VLC into BUFFERING gives the poll a state to end; waitFor then runs the main
		// looper until the listener fires.
		vlc.setBufferState(MediaPlayerVlc.BufferState.BUFFERING);
		waitFor(() -> ended[0] != null);
		vlc.release();
		// The test itself runs on the main looper's thread, so equal threads mean the callback was
		// posted there and not called from the poll's own thread.
		assertEquals(Thread.currentThread(), ended[0]);
	}

	/** VLC with a fixed size shows a 4:3 picture when 4:3 is picked. */
	@Test
	public void theVlcPictureTakesThePickedFourToThreeRatio() throws Exception {
		PlayerFactory.playerType = PlayerFactory.TYPE_VLC;
		VideoPlayerLandActivity activity = open(playBundle("v101", 600)).get();
		MediaPlayerVlc vlc = MediaPlayerVlc.getInstance(activity);
		VideoView view = (VideoView) activity.findViewById(R.id.videoview);
		vlc.surfaceCreated(view.getHolder());
		idle(1000);
		// VLC reports a 16:9 picture
		vlc.setSurfaceSize(1920, 1080, 1920, 1080, 1, 1);
		// A fixed 1200 x 600 area is wider than 4:3, so the picked ratio has to narrow the
		// picture.
		vlc.setSize(1200, 600, true);
		vlc.setAspectRatio(BasePlayer.AspectRatio.FOUR_RATIO_THREE);
		idle(100);
		// Checks width:height = 4:3 by cross-multiplying, which avoids rounding; for example 800 x
		// 600 gives 2400 on both sides.
		assertEquals(view.getLayoutParams().width * 3, view.getLayoutParams().height * 4);
		vlc.release();
	}

	@Test
	public void aDragAcrossThePictureSeeksWithinTheWholeLength() throws Exception {
		PlayerFactory.playerType = PlayerFactory.TYPE_SYSTEM;
		Bundle bundle = playBundle("v104", 3600);
		String url = ((VideoPlayInfo.VideoPlay) bundle.getParcelableArray("VideoPlayArray")[1]).getPlayUrl();
		// The shadow player reports the full hour, 3600000 ms, so the drag's steps scale against
		// the whole length.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(3600000, 0));
		VideoView view = (VideoView) open(bundle).get().findViewById(R.id.videoview);
		SystemPlayer.getInstance().surfaceCreated(view.getHolder());
		idle(2000);
		com.zalvafen.mediaplayer.popup.PlayController.getInstance().hideAll();
		// five steps of 20 px to the right: 30 s forward each on an hour
		long t = android.os.SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		for (int i = 1; i <= 5; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100 + i * 20, 100, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 200, 100, 0));
		idle(500);
		int position = SystemPlayer.getInstance().getPosition();
		// Five 30 s steps add 150000 ms to a start near zero; the upper bound leaves 10 s for
		// playback during the idles.
		assertTrue("" + position, position >= 150000 && position < 160000);
	}

	/** A double tap on the picture swaps full screen and the original ratio, and the top bar names it. */
	@Test
	public void aDoubleTapSwapsTheScaleAndTheTopBarNamesIt() throws Exception {
		PlayerFactory.playerType = PlayerFactory.TYPE_SYSTEM;
		VideoPlayerLandActivity activity = open(playBundle("v104", 600)).get();
		VideoView view = (VideoView) activity.findViewById(R.id.videoview);
		com.zalvafen.mediaplayer.popup.PlayController.getInstance().showControls();
		// Each round is one double tap, down-up-down-up 100 ms apart: the first round makes the
		// picture full, the second puts back the original ratio.
		for (int name : new int[] { R.string.video_scale_full, R.string.video_scale_original }) {
			long t = android.os.SystemClock.uptimeMillis();
			for (int i = 0; i < 4; i++) {
				view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, i % 2 == 0 ? MotionEvent.ACTION_DOWN
						: MotionEvent.ACTION_UP, 100, 100, 0));
			}
			assertEquals(activity.getString(name), ((TextView) shown(R.id.txt_video_scale)).getText().toString());
			idle(1000);
		}
	}

	@Test
	public void theNextEpisodeFollowsTheListOrderAndTheLastOneEnds() throws Exception {
		// The episodes in descending show order, 3, 2, 1, passed with orderBy false.
		ArrayList<VideoDetailItem> descending = new ArrayList<VideoDetailItem>(Arrays.asList(new Gson().fromJson(
				"[{\"contentId\":\"s301e3\",\"showNum\":\"3\"},{\"contentId\":\"s301e2\",\"showNum\":\"2\"},"
						+ "{\"contentId\":\"s301e1\",\"showNum\":\"1\"}]", VideoDetailItem[].class)));
		// the third: with auto-play off the player closes and plays no next episode
		for (String[] current : new String[][] { { "s301e2", "s301e3" }, { "s301e3", null }, { "s301e2", null, "off" } }) {
			// Only the third row has a third element, so auto_play_next is true for the first two
			// rows and false for it.
			setPref("auto_play_next", current.length < 3);
			// A 1 s video, so playback reaches its end within the 2 s idle.
			Bundle bundle = playBundle(current[0], 1);
			bundle.putString("parentContentid", "s301");
			bundle.putBoolean("episodevisiable", true);
			bundle.putBoolean("orderBy", false);
			bundle.putParcelableArrayList("episodes", descending);
			final VideoPlayerLandActivity activity = open(bundle).get();
			idle(2000);
			// From e3, first in the list, and with auto-play off, no episode follows, so the
			// player must finish and start nothing. The 30 sleep-and-idle rounds give a late start
			// about 1.5 s to show up before the check.
			if (current[1] == null) {
				assertTrue(activity.isFinishing());
				for (int i = 0; i < 30; i++) {
					Thread.sleep(50);
					idle(100);
				}
				assertEquals(null, shadowOf(activity).getNextStartedActivity());
				continue;
			}
			final Intent[] next = new Intent[1];
			// The assignment inside the check keeps the intent found by the last poll for the
			// assertion.
			waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
			// From e2 the next started episode is e3, one show number up, even though e3 comes
			// before e2 in this list.
			assertEquals(current[1], next[0].getStringExtra("contentId"));
		}
	}

	/** A series whose last episode has no show number plays, and its episode list opens. */
	@Test
	public void aLastEpisodeWithoutShowNumberPlaysAndItsListOpens() throws Exception {
		Bundle bundle = playBundle("s301e1", 600);
		bundle.putString("parentContentid", "s301");
		bundle.putBoolean("episodevisiable", true);
		bundle.putBoolean("orderBy", true);
		// The second episode has an empty showNum.
		bundle.putParcelableArrayList("episodes", new ArrayList<VideoDetailItem>(Arrays.asList(new Gson().fromJson(
				"[{\"contentId\":\"s301e1\",\"showNum\":\"1\"},{\"contentId\":\"s301e2\",\"showNum\":\"\"}]",
				VideoDetailItem[].class))));
		assertTrue(fragment(open(bundle).get()).getPlayer().isPlaying());
		// The episode toggle message makes the controller open the episode list in a popup window.
		com.zalvafen.mediaplayer.popup.PlayController.getInstance().sendMessage(
				com.zalvafen.mediaplayer.popup.PlayController.MSG_EPISODE_TOGGLE, null);
		idle(100);
		// The list is read from the latest popup window the app showed.
		ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.video_episode_list);
		// the unnumbered episode is listed, not marked as the one playing
		TextView label = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.episode_list_item_text);
		// White text marks an episode that is not the one playing.
		assertEquals(RuntimeEnvironment.getApplication().getColor(R.color.white), label.getCurrentTextColor());
	}
}
