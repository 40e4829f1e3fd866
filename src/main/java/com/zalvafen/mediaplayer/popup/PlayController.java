package com.zalvafen.mediaplayer.popup;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.zalvafen.mediaplayer.BasePlayer;
import com.zalvafen.mediaplayer.PlayerCallback;
import com.zalvafen.mediaplayer.PlayerFactory;
import com.zalvafen.mediaplayer.data.PlayData;
import com.zalvafen.video.ikanvr.R;
import com.zalvafen.video.vr.dlna.DlnaPushManager;
import com.zalvafen.video.vr.fragment.VideoPlayerFragment;
import com.zalvafen.video.vr.utils.AppPrefs;

/**
 * The full-screen controller of the landscape player (VideoPlayerFragment's fullScreenController): it shows and hides the top bar
 * (TopBarPopup) and the progress bar, and owns the resolution list, the episode list and
 * the gesture toasts; the settings popup (PopupHelper's) reports to it. The popups talk to it through the message numbers below.
 */
public class PlayController {

	public static final int MSG_RESOLUTION_TOGGLE = 4;
	public static final int MSG_EPISODE_TOGGLE = 5;
	public static final int MSG_BACK = 12;
	public static final int MSG_PUSH = 18;
	public static final int MSG_TOUCH = 22;
	public static final int MSG_BUNDLE = 23;
	public static final int MSG_SUPPORT = 38;
	public static final int MSG_UNSUPPORT = 39;
	public static final int MSG_SKIP_CREDITS = 40;
	public static final int MSG_VOLUME = 100;

	public interface OnHandleListener {
		void onHandle();
	}

	public interface OnPlayStateListener {
		void onPlayPending();

		void onCenterPlayChanged(boolean isCenterPlayVisible);
	}

	private static PlayController instance;
	private static Context activityContext;

	private BasePlayer player;
	private TopBarPopup topBar;
	private BottomControlPopup bottomBar;
	private ResolutionPopup resolutionPopup;
	private EpisodeListPopup episodePopup;
	/** The settings popup (PopupHelper's) says when it shows and hides: 35 and 36. */
	private boolean settingShowing;
	private ToastPopup gestureToast;
	private ToastPopup rateHint;
	private PlayerCallback playerCallback;
	private VideoPlayerFragment.BundleCallback bundleCallback;
	private OnHandleListener handleListener;
	private OnPlayStateListener stateListener;
	private final PlayData playData = PlayData.getInstance();

	public static synchronized PlayController getInstance() {
		if (instance == null) {
			instance = new PlayController();
		}
		return instance;
	}

	public static PlayController getInstance(Context context) {
		activityContext = context;
		return getInstance();
	}

	/** Back pressed while the screen is locked: the player stays, and says it is locked. */
	public static void exitLockedPlayer(Activity activity) {
		Toast.makeText(activity, R.string.video_is_screen_lock, Toast.LENGTH_SHORT).show();
	}

	/** Builds the popups for the activity given to getInstance(Context). */
	public void init(Context context) {
		activityContext = context;
		hideAll();
		player = PlayerFactory.createPlayer(context);
		topBar = new TopBarPopup(context);
		bottomBar = new BottomControlPopup(context);
		bottomBar.setFullscreen(true);
		resolutionPopup = new ResolutionPopup(context);
		episodePopup = new EpisodeListPopup(context);
		episodePopup.setListener(bundleCallback);
	}

	public void setPlayerCallback(PlayerCallback playerCallback) {
		this.playerCallback = playerCallback;
	}

	public void setBundleCallback(VideoPlayerFragment.BundleCallback callback) {
		this.bundleCallback = callback;
		if (episodePopup != null) {
			episodePopup.setListener(callback);
		}
	}

	public void setOnHandleListener(OnHandleListener listener) {
		this.handleListener = listener;
	}

	public void setStateListener(OnPlayStateListener listener) {
		this.stateListener = listener;
	}

	public void showControls() {
		if (topBar != null) {
			topBar.show();
		}
		if (bottomBar != null) {
			bottomBar.show();
		}
		if (stateListener != null) {
			stateListener.onCenterPlayChanged(false);
		}
	}

	public void hideAll() {
		dismiss(topBar);
		dismiss(bottomBar);
		dismiss(resolutionPopup);
		dismiss(episodePopup);
		dismiss(gestureToast);
		if (stateListener != null) {
			stateListener.onPlayPending();
			stateListener.onCenterPlayChanged(true);
		}
	}

	private static void dismiss(android.widget.PopupWindow popup) {
		if (popup != null && popup.isShowing()) {
			popup.dismiss();
		}
	}

	public boolean isShowing() {
		return (topBar != null && topBar.isShowing()) || (bottomBar != null && bottomBar.isShowing());
	}

	public boolean isSubPopupShowing() {
		return isEpisodeShowing() || isBitRateShowing() || settingShowing;
	}

	public boolean isEpisodeShowing() {
		return episodePopup != null && episodePopup.isShowing();
	}

	public boolean isBitRateShowing() {
		return resolutionPopup != null && resolutionPopup.isShowing();
	}

	/** The episode list's data changed (a download): the next show reads it again. */
	public void notifyDataChanged() {
		if (episodePopup != null) {
			episodePopup.refresh();
		}
	}

	/** Pauses the local playback, e.g. before the video is pushed to a TV. */
	public void pause() {
		if (player != null && player.isPlaying()) {
			player.pause();
			if (playerCallback != null) {
				playerCallback.onPlayerPaused();
			}
		}
	}

	public void onAspectRatioChanged() {
		if (topBar != null) {
			topBar.updateScaleLabel();
		}
	}

	/** A gesture in progress: "volumChange" with a percent, "videoSeek" with a position in ms. */
	public void updateGesture(String mode, int value) {
		if (gestureToast == null || !gestureToast.isShowing() || !mode.equals(gestureToast.getMode())) {
			dismiss(gestureToast);
			gestureToast = new ToastPopup(activityContext, mode, value);
			gestureToast.show();
		}
		gestureToast.refresh(value);
	}

	/** The gesture ended: a seek is committed, a volume stays as set. */
	public void finishGesture(String mode, int value) {
		if ("videoSeek".equals(mode) && gestureToast != null && value >= 0) {
			gestureToast.seekTo(null, value);
		}
		dismiss(gestureToast);
		gestureToast = null;
	}

	public void showRateHint(Context context, int delayMs) {
		dismissRateHint();
		rateHint = new ToastPopup(context, "videoRateChange", null, delayMs);
		rateHint.show();
	}

	public void dismissRateHint() {
		dismiss(rateHint);
		rateHint = null;
	}

	public void sendMessage(int what, Object obj) {
		handler.sendMessage(handler.obtainMessage(what, obj));
	}

	public void postMessage(int what, Object obj) {
		handler.sendMessage(handler.obtainMessage(what, obj));
	}

	public void postBundle(int what, Bundle bundle) {
		handler.sendMessage(handler.obtainMessage(what, bundle));
	}

	private final Handler handler = new Handler(android.os.Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (handleListener != null) {
				handleListener.onHandle();
			}
			switch (msg.what) {
			case 0:
			case 1:
			case 2:
			case 3:
				if (topBar != null) {
					topBar.selectResolution(msg.what);
				}
				break;
			case MSG_RESOLUTION_TOGGLE:
				if (isBitRateShowing()) {
					resolutionPopup.dismiss();
				} else if (resolutionPopup != null) {
					dismiss(episodePopup);
					resolutionPopup.show();
				}
				break;
			case MSG_EPISODE_TOGGLE:
				if (isEpisodeShowing()) {
					episodePopup.dismiss();
				} else if (episodePopup != null) {
					dismiss(resolutionPopup);
					episodePopup.refresh();
					episodePopup.showAtDefault();
				}
				break;
			case MSG_BACK:
				if (playData.isScreenLock()) {
					exitLockedPlayer((Activity) activityContext);
				} else {
					((Activity) activityContext).finish();
				}
				break;
			case MSG_PUSH:
				pushToTv();
				break;
			case MSG_BUNDLE:
				if (bundleCallback != null && msg.obj instanceof Bundle) {
					bundleCallback.matches((Bundle) msg.obj);
				}
				break;
			case MSG_SUPPORT:
			case MSG_UNSUPPORT:
				vote(msg.what == MSG_SUPPORT);
				break;
			case 35:
			case 36:
				settingShowing = msg.what == 35;
				break;
			case MSG_SKIP_CREDITS:
				boolean skip = Boolean.TRUE.equals(msg.obj);
				AppPrefs.setSkipCredits(activityContext, skip);
				playData.setNeedSkipCredits(skip);
				break;
			case MSG_VOLUME:
				stepVolume((Integer) msg.obj);
				break;
			default:
				break;
			}
		}
	};

	/** One vote per play: the count and the state are kept in PlayData. */
	private void vote(boolean support) {
		if (playData.getSupportState() != PlayData.SUPPORTSTATE.NONE && playData.getSupportState() != null) {
			return;
		}
		if (support) {
			playData.setSupportState(PlayData.SUPPORTSTATE.SUPPORT);
			playData.setSupportCount(playData.getSupportCount() + 1);
		} else {
			playData.setSupportState(PlayData.SUPPORTSTATE.UNSUPPORT);
			playData.setUnSupportCount(playData.getUnSupportCount() + 1);
		}
		if (topBar != null) {
			topBar.setVoteSelected(support);
		}
	}

	/** Volume key: 101 one step down, 102 one step up, shown as a percent toast. */
	private void stepVolume(int direction) {
		AudioManager audio = (AudioManager) activityContext.getSystemService(Context.AUDIO_SERVICE);
		int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
		if (direction == 101) {
			volume = Math.max(0, volume - 1);
		} else if (direction == 102) {
			volume = Math.min(max, volume + 1);
		}
		updateGesture("volumChange", max == 0 ? 0 : (volume * 100 + max - 1) / max);
	}

	/** The settings' push button: the device chooser of DLNA push, for the playing item. */
	private void pushToTv() {
		hideAll();
		Bundle args = new Bundle();
		args.putString("productId", playData.getProductId());
		args.putString("contentId", playData.getContentId());
		args.putString("title", playData.getTitle());
		final DlnaPushManager manager = DlnaPushManager.getInstance();
		manager.setCastArgs(activityContext, args).init(activityContext, null,
				(com.zalvafen.video.vr.BaseActivity) activityContext, null, playData.getTitle());
		if (com.zalvafen.upnp.MediaRendererSearch.getDevices().isEmpty()) {
			manager.startDiscovery();
			// the chooser waits for the answers to the search's first round (one every 3 s)
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					manager.showDeviceDialog(2);
				}
			}, 3000);
			return;
		}
		manager.showDeviceDialog(2);
	}
}
