/*
 * Coordinates the player popups and turns their button events into player and activity actions. It
 * is a lazily created singleton. The show and hide methods skip any popup that is still null, so
 * init must run first. getInstance(Context) stores the activity context used by MSG_BACK,
 * MSG_LANDSCAPE and the SDK 19 volume path. Popups call sendMessage, which posts to handler; each
 * message fires the OnHandleListener, runs its action, and then goes to handleStats. handleStats
 * logs the message and tells the PlayerCallback whether playback started or paused. The fragment
 * learns of play-state changes through OnPlayStateListener.
 */
package com.zalvafen.mediaplayer.popup;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.zalvafen.mediaplayer.BasePlayer;
import com.zalvafen.mediaplayer.PlayerCallback;
import com.zalvafen.mediaplayer.PlayerFactory;
import com.zalvafen.mediaplayer.data.PlayData;
import com.zalvafen.video.ikanvr.R;
import com.zalvafen.video.stats.StatsLogger;
import com.zalvafen.video.vr.fragment.VideoPlayerFragment;
import com.zalvafen.video.vr.utils.MiscUtils;

/**
 * Controller for more popupwindows. it will show or hide them.
 */
public class PlayerController {

	/**
	 * The context is stored in a static field, so every caller shares it and the latest call wins.
	 */
	public static PlayerController getInstance(Context c) {
		activityContext = c;
		return getInstance();
	}

	/*
	 * Handler msg! These are internal messages, use them to trigger different
	 * controlling in the poperwindow
	 */
	public static final int MSG_PLAY_PAUSE = 0x6;
	public static final int MSG_LANDSCAPE = 0x9;
	public static final int MSG_BACK = 0xb;
	public static final int MSG_SEEK_DONE = 0x12;
	public static final int MSG_HALF_SCREEN = 0x13;
	public static final int MSG_PLAY_BUNDLE = 0x16;
	public static final int MSG_SHOW_WAIT = 0x17;
	public static final int MSG_HIDE_WAIT = 0x18;

	/* data part */
	private static Context activityContext;
	private BasePlayer player;
	private BottomControlPopup bottomBar;
	private TopControlPopup topBar;
	private VolumePopup volumePopup;
	private CenterPlayPopup centerPopup;
	/**
	 * Holds at most one rate hint at a time; showRateHint dismisses the previous one.
	 */
	private ToastPopup rateHint;

	private OnHandleListener handleListener;
	private OnPlayStateListener stateListener;
	private final int padLeft = 0;
	private final int padTop = 0;
	private final int padRight = 0;
	private final int padBottom = 0;
	private final int touchSlop = 0;
	private final int minWidth = 0;
	private final int minHeight = 0;
	private final int maxHeight = 0;
	private PlayData playData = PlayData.getInstance();

	public PlayerController() {
	}

	public static PlayerController instance = null;

	public static PlayerController getInstance() {
		if (instance == null) {
			instance = new PlayerController();
		}
		return instance;
	}

	/**
	 * Each popup's constructor calls getInstance, so all of them send to this singleton. Calling
	 * init again replaces the popups without dismissing the old ones.
	 */
	public void init(Context context) {
		bottomBar = new BottomControlPopup(context);
		topBar = new TopControlPopup(context);
		volumePopup = new VolumePopup(context);
		centerPopup = new CenterPlayPopup(context);
		player = PlayerFactory.createPlayer(context);
	}

	/**
	 * Wrapper
	 */
	public void showControls() {
		if (bottomBar != null)
			bottomBar.showAt(0, 0);
		if (topBar != null && topVisibilityLocked)
			topBar.showAt(0, 0);
		if (!playData.isLive() && !playData.isMediaIsLoading()) {
			if (centerPopup != null) {
				centerPopup.showAt(0, 0);
			}
		}
		notifyCenterPlay(false);
	}

	public void hideControls() {
		if (bottomBar != null)
			bottomBar.dismiss();
		if (topBar != null)
			topBar.dismiss();
		if (centerPopup != null)
			centerPopup.dismiss();
		// onPlayPending fires on every hide, even when nothing was showing.
		fireStateCallback();
		notifyCenterPlay(true);
	}

	public void hideAll() {
		hideControls();
		if (volumePopup != null) {
			volumePopup.dismiss();
		}
	}

	public boolean isShowing() {
		return isBottomShowing();
	}

	/** Half-screen with the top bar (title and back) shown along with the controls. */
	public void setExtendedMode(boolean extended) {
		setTopVisibilityLocked(extended);
	}

	public boolean isBottomShowing() {
		return bottomBar != null && bottomBar.isShowing();
	}

	/*
	 * Adjust Volume: 101 lowers it, 102 raises it, any other value sets it to 0
	 */
	public void adjustVolume(int direction) {
		// vol stays 0 unless the direction is 101 or 102.
		int vol = 0;
		if (volumePopup == null) {
			return;
		}
		if (!volumePopup.isShowing()) {
			// On SDK 19 a new VolumePopup is built from the stored activity context before
			// showing.
			if (Build.VERSION.SDK_INT == 19) {
				volumePopup = new VolumePopup(activityContext);
			}
			volumePopup.showAt(0, 0);
		}
		// Example: current 5 with direction 101 gives 4; with 102 gives 6.
		int current = volumePopup.getVolume();
		if (direction == 101) {
			vol = current - 1;
		} else if (direction == 102) {
			vol = current + 1;
		}
		volumePopup.setVolume(vol);
	}

	public static void showScreenLockToast(Context context) {
		Toast.makeText(context, context.getString(R.string.video_is_screen_lock),
				Toast.LENGTH_SHORT).show();
	}

	public interface OnHandleListener {
		void onHandle();
	}

	public void setOnHandleListener(OnHandleListener l) {
		handleListener = l;
	}

	private void fireHandleCallback() {
		if (null != handleListener) {
			handleListener.onHandle();
		}
	}

	public interface OnPlayStateListener {
		void onPlayPending();

		void onCenterPlayChanged(boolean isFinished);
	}

	public void setStateListener(OnPlayStateListener l) {
		stateListener = l;
	}

	private void fireStateCallback() {
		if (null != stateListener) {
			stateListener.onPlayPending();
		}
	}

	/**
	 * Reports only while PlayData marks the center wait state as showing; showControls passes
	 * false and hideControls passes true.
	 */
	private void notifyCenterPlay(boolean useNever) {
		if (null != stateListener
				&& playData.isCenterPlayBtWaitShowing()) {
			stateListener.onCenterPlayChanged(useNever);
		}
	}

	/**
	 * Shortcuts
	 */
	public Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			fireHandleCallback();
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_BACK:
				if (PlayData.getInstance().isScreenLock()) { // lock
					showScreenLockToast(activityContext);
				} else {
					MiscUtils.hideKeyboard(((Activity) activityContext).getWindow()
							.getDecorView());
					((Activity) activityContext).finish();
				}
				break;
			case MSG_LANDSCAPE:
				((Activity) activityContext)
						.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				break;

			case MSG_HIDE_WAIT:
				playData.setCenterPlayBtWaitShowing(false);
				break;
			case MSG_SHOW_WAIT:
				playData.setCenterPlayBtWaitShowing(true);
				break;

			case MSG_PLAY_PAUSE:
				String status = "Play";
				// Toggle: a stopped player is opened, and a playing one is released and reported
				// through onPlayPending.
				if (!player.isPlaying()) {
					player.start();
				} else {
					status = "Pause";
					player.pause();
					fireStateCallback();
				}
				StatsLogger.d(10409, "status:" + status);
				break;
			case MSG_PLAY_BUNDLE: // the next episode or related item
				if (bundleCallback != null && msg.obj instanceof Bundle) {
					bundleCallback.matches((Bundle) msg.obj);
				}
				break;
			// obj must be an Integer direction; a null obj fails when unboxed.
			case 100: // volume change, obj holds the direction
				adjustVolume((Integer) msg.obj);
				break;
			default:
				break;
			}
			// Runs after the switch, so handleStats sees the player state left by the toggle.
			handleStats(msg);
		}
	};

	/**
	 * The center popup's flag is set only when the bottom bar exists.
	 */
	public void setProgressMode(boolean fullscreen) {
		if (bottomBar != null) {
			bottomBar.setFullscreen(fullscreen);
			centerPopup.setCenterOnly(fullscreen);
		}
	}

	public int getBottomHeight() {
		return bottomBar != null ? bottomBar.getHeight() : 0;
	}

	public int getTopHeight() {
		return topBar != null ? topBar.getHeight() : 0;
	}

	private boolean topVisibilityLocked = false;

	public void setTopVisibilityLocked(boolean locked) {
		topVisibilityLocked = locked;
	}

	public boolean isTopVisibilityLocked() {
		return topVisibilityLocked;
	}

	public void dismissRateHint() {
		if (rateHint != null) {
			rateHint.dismiss();
			rateHint = null;
		}
	}

	public void showRateHint(Context context, int msgId) {
		dismissRateHint();
		rateHint = new ToastPopup(context, "videoRateChange", null, msgId);
		rateHint.show();
	}

	/**
	 * Asynchronous: the action runs later on the handler's thread, not before this returns.
	 */
	public void sendMessage(int what, Object state) {
		Message message = handler.obtainMessage(what, state);
		handler.sendMessage(message);
	}

	private PlayerCallback playerCallback;
	private VideoPlayerFragment.BundleCallback bundleCallback;

	public void setBundleCallback(VideoPlayerFragment.BundleCallback callback) {
		this.bundleCallback = callback;
	}

	public void setPlayerCallback(PlayerCallback playerCallback) {
		this.playerCallback = playerCallback;
	}

	/**
	 * callback
	 */
	protected void handleStats(Message msg) {
		switch (msg.what) {
		case MSG_LANDSCAPE:
			StatsLogger.d(10415, "st:landscapeScreen");
			break;
		case MSG_BACK:
			StatsLogger.d(10401, null);
			break;
		case MSG_PLAY_PAUSE:
			String status = "Play";
			if (!player.isPlaying()) {
				status = "Pause";
				if (playerCallback != null)
					playerCallback.onPlayerPaused();
			} else {
				if (playerCallback != null)
					playerCallback.onPlayerStarted();
			}
			StatsLogger.d(10409, "st:" + status);
			break;
		default:
			break;
		}
	}
}
