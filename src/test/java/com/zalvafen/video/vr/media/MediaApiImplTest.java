/*
 * Calls each MediaApiImpl request against the local ContentServer and checks the request code and
 * parsed data its callback receives, along with the failure, cancel and offline paths. Answer
 * records the one success or failure a call produces, and await blocks through
 * AccountTestSupport.waitFor until either has set done. A fresh server runs for every test; the
 * failure test stops and restarts it itself.
 */
package com.zalvafen.video.vr.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalvafen.callback.UserInfoCallback;
import com.zalvafen.stubs.server.ContentServer;
import com.zalvafen.video.vr.AccountTestSupport;
import com.zalvafen.video.vr.beans.Response;
import com.zalvafen.video.vr.beans.ResponseInfo;
import com.zalvafen.video.vr.media.bean.Album;
import com.zalvafen.video.vr.media.bean.AlbumList;
import com.zalvafen.video.vr.media.bean.AudioHot;
import com.zalvafen.video.vr.media.bean.AudioLable;
import com.zalvafen.video.vr.media.bean.Track;
import com.zalvafen.video.vr.media.bean.VoiceList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MediaApiImplTest {

	private ContentServer server;
	/**
	 * JUnit creates a new test object for each test method, so every test gets its own api
	 * instance.
	 */
	private final MediaApi api = new MediaApiImpl();

	/** Keeps the code and the answer (or the failure) of one call. */
	private static class Answer<T> implements UserInfoCallback<T> {
		int code;
		T data;
		Response failure;
		/**
		 * Set by either outcome, so await returns on success and failure alike; the cancel check
		 * reads it to prove neither fired.
		 */
		boolean done;

		/**
		 * Only success and failure are recorded; the pre, after and cancel callbacks are ignored.
		 */
		public void onPreRequest(int requestCode) {
		}

		public void onAfterRequest(int requestCode, T response) {
		}

		public void onRequestSuccess(int requestCode, T result) {
			code = requestCode;
			data = result;
			done = true;
		}

		public void onRequestFail(int requestCode, Response response) {
			code = requestCode;
			failure = response;
			done = true;
		}

		public void onRequestCancel(int requestCode) {
		}

		/**
		 * Returns this so the caller can read code straight after the wait.
		 */
		Answer<T> await() throws InterruptedException {
			AccountTestSupport.waitFor(() -> done);
			return this;
		}
	}

	@Before
	public void setUp() throws Exception {
		server = ContentServer.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Reduces beans to their ids so lists compare as plain strings.
	 */
	private static List<String> albumIds(List<Album> albums) {
		List<String> ids = new ArrayList<String>();
		for (Album album : albums) {
			ids.add(album.getId());
		}
		return ids;
	}

	private static List<String> trackIds(List<Track> tracks) {
		List<String> ids = new ArrayList<String>();
		for (Track track : tracks) {
			ids.add(track.getId());
		}
		return ids;
	}

	@Test
	public void eachCallAnswersWithItsCode() throws Exception {
		Answer<ResponseInfo<List<AudioHot>>> hot = new Answer<>();
		api.getAudioHotList(RuntimeEnvironment.getApplication(), hot);
		// Each api method reports under its own request code, 96 to 102 in the order the calls are
		// made here.
		assertEquals(96, hot.await().code);
		assertEquals("相声", hot.data.getInfo().get(0).getWord());

		Answer<ResponseInfo<AudioLable>> labels = new Answer<>();
		api.getAudioLabel(RuntimeEnvironment.getApplication(), 1, labels);
		assertEquals(97, labels.await().code);
		assertEquals(Arrays.asList("相声", "经典", "新派"), labels.data.getInfo().getTags());

		Answer<ResponseInfo<AlbumList<List<Album>, List<Album>>>> byTag = new Answer<>();
		// For tag 新派 the list holds a2 and the related albums hold a1.
		api.getAlbumList(RuntimeEnvironment.getApplication(), 1, "新派", 1, 10, byTag);
		assertEquals(98, byTag.await().code);
		assertEquals(Arrays.asList("a2"), albumIds(byTag.data.getInfo().getList()));
		assertEquals(Arrays.asList("a1"), albumIds(byTag.data.getInfo().getRelated()));

		Answer<ResponseInfo<VoiceList>> voices = new Answer<>();
		api.getVoiceList(RuntimeEnvironment.getApplication(), 1, 1, 2, 1, voices);
		assertEquals(99, voices.await().code);
		// The info reports a total of 4 while its list holds only the two tracks t21 and t13.
		assertEquals(4, voices.data.getInfo().getTotal());
		assertEquals(Arrays.asList("t21", "t13"), trackIds(voices.data.getInfo().getList()));

		Answer<AlbumList<List<Track>, List<Album>>> detail = new Answer<>();
		api.getAlbumDetail(RuntimeEnvironment.getApplication(), "a1", 1, 10, detail);
		assertEquals(100, detail.await().code);
		assertEquals(Arrays.asList("t11", "t12", "t13"), trackIds(detail.data.getList()));
		// The expected play_url_64 is built from the running server's base URL, so the check holds
		// wherever the server started.
		assertEquals(server.getBaseUrl() + "/media/audio/t11_64.mp3", detail.data.getList().get(0).getPlay_url_64());

		Answer<AlbumList<List<Album>, List<Track>>> albums = new Answer<>();
		api.getAlbumAndTracks(RuntimeEnvironment.getApplication(), "评书", 1, 10, albums);
		assertEquals(101, albums.await().code);
		assertEquals(Arrays.asList("a3"), albumIds(albums.data.getList()));
		assertEquals(Arrays.asList("t31", "t32"), trackIds(albums.data.getRelated()));

		Answer<ResponseInfo<List<Track>>> tracks = new Answer<>();
		api.getTrackList(RuntimeEnvironment.getApplication(), 2, "吕布", 1, 10, tracks);
		assertEquals(102, tracks.await().code);
		assertEquals(Arrays.asList("t32"), trackIds(tracks.data.getInfo()));
	}

	@Test
	public void aFailedRequestGivesItsErrorUnderItsCodeAndACancelledOneNothing() throws Exception {
		Answer<AlbumList<List<Track>, List<Album>>> missing = new Answer<>();
		// An unknown album id gives a 404 failure with its message, delivered under code 100, the
		// same code a successful detail call uses.
		api.getAlbumDetail(RuntimeEnvironment.getApplication(), "a9", 1, 10, missing);
		assertEquals(100, missing.await().code);
		assertEquals(404, missing.failure.getCode());
		assertEquals("专辑不存在", missing.failure.getMsg());

		Answer<ResponseInfo<List<AudioHot>>> cancelled = new Answer<>();
		api.getAudioHotList(RuntimeEnvironment.getApplication(), cancelled);
		// Cancelled by request code right after the call; ten rounds of a 50 ms sleep plus idling
		// the main looper give any late callback time to run, and done must stay false.
		api.cancelRequest(96);
		for (int i = 0; i < 10; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(!cancelled.done);

		server.stop();
		Answer<ResponseInfo<List<AudioHot>>> offline = new Answer<>();
		// With the server stopped the call still ends in onRequestFail, with a failure and no
		// data.
		api.getAudioHotList(RuntimeEnvironment.getApplication(), offline);
		assertEquals(96, offline.await().code);
		assertTrue(offline.failure != null && offline.data == null);
		// Restarted and reassigned so tearDown has a running server to stop.
		server = ContentServer.start();
	}
}
