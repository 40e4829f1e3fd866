/*
 * Robolectric tests of pushing a video to a TV through DlnaPushManager, using a TvRenderer stub
 * that records the UPnP actions it receives. setUp starts the stub and a host BaseActivity and
 * resets the manager's device cache and the remembered renderer. tearDown turns polling off,
 * releases the manager, clears the static tvStatusIcon and stops the stub, because this static and
 * singleton state is shared between tests. discover starts a device search and waits for the stub
 * to be listed; push then selects it and opens PushAndRecomendActivity with one VideoPlay parcel.
 * waitFor idles the main looper between checks, so posted UI work and polls move forward while a
 * test waits.
 */
package com.zalvafen.video.vr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.google.gson.Gson;
import com.zalvafen.stubs.renderer.TvRenderer;
import com.zalvafen.upnp.MediaRendererSearch;
import com.zalvafen.upnp.control.AvTransportService;
import com.zalvafen.upnp.didl.Didl;
import com.zalvafen.video.ikanvr.R;
import com.zalvafen.video.vr.beans.VideoPlayInfo;
import com.zalvafen.video.vr.callback.DlnaPlayView;
import com.zalvafen.video.vr.config.AppConfig;
import com.zalvafen.video.vr.dlna.DlnaListeners;
import com.zalvafen.video.vr.dlna.DlnaPushManager;
import com.zalvafen.video.vr.utils.AppPrefs;
import com.zalvafen.video.vr.utils.TimeUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** Push to TV: discovery, the push, the remote's controls, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class PushAndRecomendActivityTest {

	/**
	 * The stub's log lists each received action with its arguments, in order, and its state
	 * getters report transport state, URI, metadata, position and volume.
	 */
	private TvRenderer tv;
	private BaseActivity host;

	@Before
	public void setUp() throws Exception {
		AppConfig.dlnaSearchLocations = "";
		tv = TvRenderer.start("客厅电视");
		host = Robolectric.buildActivity(BaseActivity.class).setup().get();
		DlnaPushManager.getInstance().clearDeviceCache();
		AppPrefs.saveLastRender(host, "");
	}

	@After
	public void tearDown() {
		// dlnaPolling is a static flag that some tests assert on directly, so it is reset here to
		// keep one test's polling from leaking into the next.
		AppConfig.dlnaPolling = false;
		DlnaPushManager.getInstance().release();
		PushAndRecomendActivity.tvStatusIcon = null;
		tv.stop();
	}

	/**
	 * Checks once, then runs up to seconds * 20 rounds of a 50 ms sleep plus 50 ms of main-looper
	 * time; for example, 10 seconds allows up to 200 rounds. The failure message names the seconds
	 * allowed.
	 */
	static void waitFor(Callable<Boolean> condition, int seconds) throws Exception {
		boolean met = condition.call();
		for (int i = 0; i < seconds * 20 && !met; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			met = condition.call();
		}
		assertTrue("condition not met in " + seconds + " s", met);
	}

	private void discover() throws Exception {
		Bundle args = new Bundle();
		args.putString("contentId", "v101");
		// The cast args carry the contentId, and the title passed to init is the one expected in
		// the pushed metadata.
		DlnaPushManager.getInstance().setCastArgs(host, args).init(host, null, host, null, "海底世界").startDiscovery();
		waitFor(() -> !MediaRendererSearch.getDevices().isEmpty(), 10);
	}

	/** The play bundle the player hands over: one video, played by the TV for "duration" seconds. */
	private PushAndRecomendActivity push(int duration) throws Exception {
		discover();
		MediaRendererSearch.setSelectedIndex(0);
		// The play URL's duration query sets how long the stub plays, for example 30 s for
		// push(30), and length gives the same value.
		VideoPlayInfo.VideoPlay video = new Gson().fromJson("{\"qualityId\":\"2\",\"playUrl\":"
				+ "\"http://127.0.0.1:9/media/v101_sd.mp4?duration=" + duration + "\",\"length\":" + duration + "}",
				VideoPlayInfo.VideoPlay.class);
		Intent intent = new Intent(host, PushAndRecomendActivity.class).putExtra("title", "海底世界")
				.putExtra("contentId", "v101").putExtra("VideoPlayArray", new Parcelable[] { video });
		return Robolectric.buildActivity(PushAndRecomendActivity.class, intent).setup().get();
	}

	/** Clicks a control once the remote has enabled it again. */
	private static void click(final PushAndRecomendActivity remote, final int id) throws Exception {
		// Waits up to 5 s for the control to be enabled, because a tap on a disabled view would be
		// ignored.
		waitFor(() -> remote.findViewById(id).isEnabled(), 5);
		remote.findViewById(id).performClick();
	}

	@Test
	public void searchFindsTheTvListsItAndRemembersTheLastOne() throws Exception {
		discover();
		assertEquals("客厅电视", MediaRendererSearch.getDevice(0).z());
		final List<Integer> selected = new ArrayList<Integer>();
		DlnaListeners.DeviceSelectListener listener = new DlnaListeners.DeviceSelectListener() {
			@Override
			public void onDeviceSelected(int type) {
				// Records the selected index on each selection and -2 when no device is found, so
				// the final list shows each call's outcome.
				selected.add(MediaRendererSearch.getSelectedIndex());
			}

			@Override
			public void onDeviceNotFound() {
				selected.add(-2);
			}
		};
		DlnaPushManager.getInstance().showDevices(MediaRendererSearch.getDevices(), listener, false, host);
		PopupWindow chooser = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView list = (ListView) chooser.getContentView().findViewById(R.id.push_listview_content);
		assertEquals(1, list.getAdapter().getCount());
		// Choosing row 0 also saves that device's base URL as the last renderer.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		String baseUrl = MediaRendererSearch.getDevice(0).getBaseUrl();
		assertEquals(baseUrl, AppPrefs.getLastRender(host));

		// the remembered TV is chosen at once, with no list
		MediaRendererSearch.setSelectedIndex(-1);
		// With a renderer remembered, showDevices selects it straight away: no new popup appears,
		// and the listener again receives index 0, which gives "[0, 0]".
		DlnaPushManager.getInstance().showDevices(MediaRendererSearch.getDevices(), listener, false, host);
		assertEquals(chooser, Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
		assertEquals("[0, 0]", selected.toString());
	}

	@Test
	public void pushSetsTheUriWithItsDidlThenPlays() throws Exception {
		push(30);
		waitFor(() -> "PLAYING".equals(tv.getTransportState()), 10);
		String actions = tv.log.toString();
		// SetAVTransportURI must not be the first logged entry, and Play must come after it, so
		// the URI is set before playback starts.
		assertTrue(actions, actions.indexOf("SetAVTransportURI {InstanceID=0") > 0);
		assertTrue(actions, actions.indexOf("Play {InstanceID=0") > actions.indexOf("SetAVTransportURI"));
		assertTrue(tv.getUri().endsWith("/media/v101_sd.mp4?duration=30"));
		// The metadata sent with the URI is parsed, and its item must carry the contentId v101,
		// the title, the video-item class and a res equal to the pushed URI.
		org.a.f.c item = new org.a.f.a.b().a(tv.getMetadata()).getNode("item");
		assertEquals("v101", item.g("id"));
		assertEquals("海底世界", item.getNodeValue("title"));
		assertEquals("object.item.videoItem", item.getNodeValue("class"));
		assertEquals(tv.getUri(), item.getNodeValue("res"));
		// Polling of the TV's position begins once playback is under way.
		waitFor(() -> AppConfig.dlnaPolling, 5);
	}

	@Test
	public void controlsChangeTheTvAndThePositionIsShownUntilStop() throws Exception {
		final PushAndRecomendActivity remote = push(60);
		final SeekBar bar = (SeekBar) remote.findViewById(R.id.push_seekbar);
		// polls are applied 5 s after the play request
		waitFor(() -> bar.getMax() == 60 && bar.getProgress() >= 1, 12);
		// The time label ends with the duration, 60 s, written as 00:01:00.
		assertTrue(((android.widget.TextView) remote.findViewById(R.id.push_time)).getText().toString()
				.endsWith(" / 00:01:00"));

		click(remote, R.id.push_play_pause);
		waitFor(() -> "PAUSED_PLAYBACK".equals(tv.getTransportState()), 5);
		waitFor(() -> ((android.widget.Button) remote.findViewById(R.id.push_play_pause)).getText()
				.equals(remote.getString(R.string.push_play)), 5);
		// the toggle goes by the state last polled: let a poll see the pause
		long polled = System.currentTimeMillis() + 1500;
		waitFor(() -> System.currentTimeMillis() > polled, 3);
		click(remote, R.id.push_play_pause);
		waitFor(() -> "PLAYING".equals(tv.getTransportState()), 5);

		long before = tv.getPositionMs();
		click(remote, R.id.push_seek_forward);
		// The seek-forward control must move the TV's position ahead by at least 29 s.
		waitFor(() -> tv.getPositionMs() >= before + 29000, 5);

		click(remote, R.id.push_volume_up);
		waitFor(() -> tv.getVolume() == 60, 5);

		// Stop turns polling off at once, as the next line checks, while the TV reaches STOPPED a
		// little later.
		remote.findViewById(R.id.push_stop).performClick();
		assertFalse(AppConfig.dlnaPolling);
		waitFor(() -> "STOPPED".equals(tv.getTransportState()), 5);
	}

	@Test
	public void noTvAndAFailingTvShowTheirMessages() throws Exception {
		// With no device found, the manager only shows a toast.
		DlnaPushManager.getInstance().init(host, null, host, null, "t").showDeviceDialog(2);
		assertEquals(host.getString(R.string.no_dlna_divece_player), ShadowToast.getTextOfLatestToast());

		// failActions makes the stub fail its actions, so the push ends in the push_failed toast
		// with polling off.
		tv.failActions = true;
		push(30);
		waitFor(() -> host.getString(R.string.push_failed).equals(ShadowToast.getTextOfLatestToast()), 10);
		assertFalse(AppConfig.dlnaPolling);
	}

	@Test
	public void seekTargetAndPositionTimeFormats() throws Exception {
		discover();
		// AvTransportService is driven directly on the discovered device, bypassing the manager.
		AvTransportService transport = new AvTransportService(MediaRendererSearch.getDevice(0));
		org.a.f.c item = new org.a.f.c("item");
		item.b("id", "v101");
		org.a.f.c res = new org.a.f.c("res");
		res.c("http://127.0.0.1:9/media/v.mp4?duration=7200");
		item.b(res);
		Didl didl = new Didl(item);
		assertEquals("0", didl.getInstanceId());
		assertTrue(didl.getMetadata().toString().startsWith("<DIDL-Lite xmlns="));
		transport.setAvTransportUri(didl);
		assertTrue(transport.playDefault());

		// 3725 s = 1 h + 2 min + 5 s, sent as a REL_TIME target of 01:02:05.
		assertTrue(transport.seek(3725, "0"));
		assertTrue(tv.log.get(tv.log.size() - 1), tv.log.get(tv.log.size() - 1)
				.contains("Unit=REL_TIME, Target=01:02:05"));
		String relTime = transport.getPositionArguments("0").a("RelTime").k();
		// Playback continues between the seek and the query, so RelTime may have advanced to
		// 01:02:09.
		assertTrue(relTime, relTime.matches("01:02:0[5-9]"));
		assertEquals(3725, TimeUtils.toSeconds("01:02:05"));
		// The track duration comes from the duration=7200 query of the res URL, that is 2 h.
		assertEquals("02:00:00", transport.getPositionArguments("0").a("TrackDuration").k());
	}

	@Test
	public void pollingStopsAtTheEndOrWhenTheTvStops() throws Exception {
		// Collects the what code of every message the manager sends to the handler.
		final List<Integer> messages = new ArrayList<Integer>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				messages.add(msg.what);
			}
		};
		// shown[0] holds the last duration passed to the play view, and shown[1] the last
		// progress.
		final int[] shown = new int[2];
		DlnaPushManager manager = DlnaPushManager.getInstance();
		manager.init(host, new DlnaPlayView() {
			@Override
			public void setControlEnabled(boolean enabled) {
			}

			@Override
			public void setDuration(int seconds) {
				shown[0] = seconds;
			}

			@Override
			public void setProgress(int seconds) {
				shown[1] = seconds;
			}
		}, host, handler, "t");
		// Two polls that end play: RelTime equal to TrackDuration while PLAYING, and STOPPED
		// partway through. Each must turn polling off.
		for (String[] poll : new String[][] { { "00:10:00", "00:10:00", "PLAYING" },
				{ "00:10:00", "00:04:00", "STOPPED" } }) {
			AppConfig.dlnaPolling = true;
			Bundle state = new Bundle();
			state.putString("TrackDuration", poll[0]);
			state.putString("RelTime", poll[1]);
			state.putString("CurrentTransportState", poll[2]);
			manager.updatePlayState(state);
			assertFalse(poll[2], AppConfig.dlnaPolling);
		}
		// mid-play polls go on
		AppConfig.dlnaPolling = true;
		Bundle playing = new Bundle();
		playing.putString("TrackDuration", "00:10:00");
		playing.putString("RelTime", "00:05:00");
		playing.putString("CurrentTransportState", "PLAYING");
		manager.updatePlayState(playing);
		assertTrue(AppConfig.dlnaPolling);
		// 00:10:00 is 600 s and 00:05:00 is 300 s, both passed on as whole seconds.
		assertEquals(600, shown[0]);
		assertEquals(300, shown[1]);
		// a poll with no position yet ("00:00:00" for both) is not the end
		playing.putString("TrackDuration", "00:00:00");
		playing.putString("RelTime", "00:00:00");
		manager.updatePlayState(playing);
		assertTrue(AppConfig.dlnaPolling);
		// Within two seconds of main-looper time, the handler must have received a message whose
		// what is 3.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertTrue(messages.toString(), messages.contains(3));
	}
}
