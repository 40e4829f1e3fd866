/*
 * Exercises PlayerEngineImpl through Robolectric's ShadowMediaPlayer: a three-track playlist
 * parsed from JSON, a listener that appends its callbacks to events, and the shadow's completion
 * and error hooks to drive playback. Only the three URLs registered in setUp have media info, and
 * the tests check which of each track's two URLs the engine hands to the player. Preparing is
 * delayed in the shadow, so tests idle the main looper 20 ms after each play, skip or select
 * before looking at state.
 */
package com.zalvafen.video.vr.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalvafen.video.vr.media.bean.Playlist;
import com.zalvafen.video.vr.media.bean.PlaylistEntry;
import com.zalvafen.video.vr.media.bean.Track;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PlayerEngineImplTest {

	/**
	 * Each track has one usable URL: t1 and t3 through play_url_64, t2 through play_url_32 because
	 * its play_url_64 is empty.
	 */
	private static final String TRACKS = "[{id:'t1',title:'一',play_url_64:'http://audio/t1_64.mp3',play_url_32:'http://audio/t1_32.mp3'},"
			+ "{id:'t2',title:'二',play_url_64:'',play_url_32:'http://audio/t2_32.mp3'},"
			+ "{id:'t3',title:'三',play_url_64:'http://audio/t3_64.mp3',play_url_32:''}]";

	private final PlayerEngineImpl engine = new PlayerEngineImpl();
	private final List<String> events = new ArrayList<String>();

	@Before
	public void setUp() {
		for (String url : new String[]{"http://audio/t1_64.mp3", "http://audio/t2_32.mp3", "http://audio/t3_64.mp3"}) {
			// Duration 60000 ms and preparation delay 10 ms, so idling 20 ms after play lets the
			// player finish preparing and start.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 10));
		}
		// Track changes are recorded by track id and the pause, error and start callbacks as
		// words; canPlay always answers true so the engine is never held back.
		engine.setListener(new PlaybackListener() {
			public void onStart() {
				events.add("stop");
			}

			public void onTrackChanged(PlaylistEntry nextTrack) {
				events.add(nextTrack.getTrack().getId());
			}

			public void onError() {
				events.add("error");
			}

			public void onPause() {
				events.add("pause");
			}

			public boolean canPlay() {
				return true;
			}

			public void onProgress(int position) {
			}

			public void onBuffering(int percent) {
			}
		});
		Playlist playlist = new Playlist();
		playlist.addTracks(new Gson().<List<Track>>fromJson(TRACKS, new TypeToken<List<Track>>() {
		}.getType()));
		engine.setPlaylist(playlist);
	}

	private MediaPlayer player() throws Exception {
		// The engine's MediaPlayer sits in a field named engine; reflection reaches it so the
		// shadow can report its data source and fire completion and error events.
		Field field = PlayerEngineImpl.class.getDeclaredField("engine");
		field.setAccessible(true);
		return (MediaPlayer) field.get(engine);
	}

	private void assertSource(String url) throws Exception {
		assertEquals(DataSource.toDataSource(url), shadowOf(player()).getDataSource());
	}

	/** The failure window reads the wall clock, and the looper runs the second's progress ticks. */
	private static void moreThanASecondLater() throws InterruptedException {
		Thread.sleep(1100);
		ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
	}

	@Test
	public void playsPausesAndStepsThroughThePlaylist() throws Exception {
		engine.play();
		// play returns before preparation ends, so the engine is not yet playing.
		assertFalse(engine.isPlaying());
		ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
		assertTrue(engine.isPlaying());
		assertSource("http://audio/t1_64.mp3");

		engine.pause();
		assertFalse(engine.isPlaying());
		// Next from the paused t1 selects and starts t2 through its play_url_32.
		engine.playNext();
		ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
		assertTrue(engine.isPlaying());
		assertSource("http://audio/t2_32.mp3");
		engine.playPrevious();
		ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
		assertSource("http://audio/t1_64.mp3");
		// Only the explicit pause call adds a pause entry; the skips add just the new track ids.
		assertEquals("[t1, pause, t2, t1]", events.toString());
	}

	/** Next after the last track is the first, previous before the first the last; NORMAL stops after the last. */
	@Test
	public void thePlaylistWrapsAndNormalModeStopsAfterTheLast() throws Exception {
		// Previous from the initial selection 0 wraps to the last index, 2.
		engine.playPrevious();
		ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
		assertEquals(2, engine.getPlaylist().getSelectedIndex());
		// Next from 2 wraps to 0, and the index changes at once, before the looper runs.
		engine.playNext();
		assertEquals(0, engine.getPlaylist().getSelectedIndex());

		engine.selectTrack(2);
		ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
		engine.setPlaybackMode(Playlist.PlaylistPlaybackMode.REPEAT);
		// In REPEAT, completing track 2 keeps the selection at 2 and plays again.
		shadowOf(player()).invokeCompletionListener();
		ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
		assertEquals(2, engine.getPlaylist().getSelectedIndex());
		assertTrue(engine.isPlaying());

		engine.setPlaybackMode(Playlist.PlaylistPlaybackMode.NORMAL);
		// In NORMAL, completing the last track stops the engine and the last event recorded is
		// stop.
		shadowOf(player()).invokeCompletionListener();
		assertEquals("stop", events.get(events.size() - 1));
		assertFalse(engine.isPlaying());
	}

	/** Three failures within a second abort playback; failures a second apart only skip on. */
	@Test
	public void tooManyFailuresInTheTimeFrameAbortPlayback() throws Exception {
		engine.play();
		ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
		// The first failure on t1 only skips on to t2.
		shadowOf(player()).invokeErrorListener(-1, 0);
		moreThanASecondLater();
		// The first failure is now over a second back, so the second and third failures, 20 ms
		// apart, make at most two inside one second and raise no error; the failure on t3 ends
		// with stop.
		shadowOf(player()).invokeErrorListener(-1, 0);
		ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
		shadowOf(player()).invokeErrorListener(-1, 0);
		assertFalse(events.contains("error"));
		assertEquals("[t1, t2, t3, stop]", events.toString());

		// Waited out so the earlier failures no longer count.
		moreThanASecondLater();
		events.clear();
		engine.selectTrack(0);
		// Three failures 20 ms apart, all within one second, abort playback: error is reported
		// after the third, then stop.
		for (int i = 0; i < 3; i++) {
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
			shadowOf(player()).invokeErrorListener(-1, 0);
		}
		assertEquals("[t1, t2, t3, error, stop]", events.toString());
		assertFalse(engine.isPlaying());
	}
}
