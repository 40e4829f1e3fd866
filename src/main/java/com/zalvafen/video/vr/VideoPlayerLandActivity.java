/*
 * Hosts the landscape video player fragment and rebuilds it whenever a new play bundle arrives.
 * The bundle comes from the starting Intent, from onNewIntent, or from saved state under
 * "destroyBySys". createVideoFragment builds a fragment from it and puts it under tag "A". After a
 * system restore, building waits for window focus, tracked through restoring and hasFocus. Key
 * events, focus changes and phone-call state are passed on to the current fragment.
 */
package com.zalvafen.video.vr;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.zalvafen.mediaplayer.data.PlayData;
import com.zalvafen.mediaplayer.popup.PlayController;
import com.zalvafen.video.ikanvr.R;
import com.zalvafen.video.vr.asynctasks.AuthAsyncTask;
import com.zalvafen.video.vr.fragment.VideoPlayerFragment;
import com.zalvafen.video.vr.utils.Logger;

public class VideoPlayerLandActivity extends VideoBaseActivity {

	private static final String TAG = "VideoPlayerLandActivity";
	private VideoPlayerFragment playerFragment;
	/**
	 * Set when the activity is rebuilt from saved state; onWindowFocusChanged clears it once the
	 * fragment has been built.
	 */
	private boolean restoring = false;
	/**
	 * The bundle the current fragment was built from; onSaveInstanceState adds the current
	 * playTime to it before saving.
	 */
	private Bundle extras;
	private boolean hasFocus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_play);
		Logger.debug(TAG, "onCreate");
		if (savedInstanceState == null) {
			Logger.debug(TAG, "savedInstanceState is null");
			extras = this.getIntent().getExtras();
			createVideoFragment(extras);
		} else {
			Logger.debug(TAG, "savedInstanceState is not null");
			restoring = true;
			FragmentTransaction fragmentTransaction = getSupportFragmentManager()
					.beginTransaction();
			// The reference to the fragment found under tag "A" is cleared, so createVideoFragment
			// builds a new one from the saved extras rather than keep using it.
			playerFragment = (VideoPlayerFragment) getSupportFragmentManager()
					.findFragmentByTag("A");
			fragmentTransaction.remove(playerFragment);
			playerFragment = null;
			extras = savedInstanceState.getBundle("destroyBySys");
			Logger.debug(TAG, "savedInstanceState is not null bundle = "
					+ extras.toString());
			// hasFocus is still false in a freshly created instance, so building the fragment is
			// normally left to onWindowFocusChanged.
			if (restoring && !hasFocus) {
				// onDestroy unregisters it whichever way the screen started
				super.registerPhoneStateReceiver();
				return;
			}
			if (restoring && hasFocus) {
				createVideoFragment(extras);
				restoring = false;
			}
		}
		super.registerPhoneStateReceiver();
	}

	@Override
	protected void onDestroy() {
		Logger.debug(TAG, "onDestroy");
		super.onDestroy();
		super.unregisterPhoneStateReceiver();
	}

	/**
	 * Each call replaces whatever is in player_view with a new fragment built from the given
	 * bundle, so tag "A" always names the latest one.
	 */
	private void createVideoFragment(Bundle extras) { // 创建播放fragment
		Logger.debug(TAG, "creatVideoFragment");

		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		if (playerFragment != null) {
			fragmentTransaction.remove(playerFragment);
		}

		playerFragment = VideoPlayerFragment.newInstance();
		playerFragment.setArguments(extras);
		playerFragment.applyPlayerMode(true);
		// the watch-time reminder hears the player's watch time
		playerFragment.setSurfaceCallback(this);
		// a chosen or next episode is authorised and its play info asked for; it comes back as a
		// new intent
		playerFragment.setPlayerListener(new VideoPlayerFragment.BundleCallback() {
			@Override
			public boolean matches(Bundle bundle) {
				AuthAsyncTask.PlayAuth(VideoPlayerLandActivity.this, bundle);
				return true;
			}
		});
		// the next episode's id, told once it is handed on to be authorised (the player listener
		// above plays it; the player logs it)
		playerFragment.setEpisodeSelectListener(new VideoPlayerFragment.StringCallback() {
			@Override
			public boolean matches(String contentId) {
				return true;
			}
		});
		fragmentTransaction.replace(R.id.player_view, playerFragment, "A");
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction
				.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		fragmentTransaction.commit();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the four player keys are consumed, and only for events that are not ACTION_UP. A
		// held key repeats its action for each down event, and the matching up event goes to the
		// default handling.
		boolean handled = true;

		if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN
				&& event.getAction() != KeyEvent.ACTION_UP) {
			playerFragment.sendMessageWithArg(100, 101);
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP
				&& event.getAction() != KeyEvent.ACTION_UP) {
			playerFragment.sendMessageWithArg(100, 102);
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() != KeyEvent.ACTION_UP) {
			// With the screen locked, back leaves through the player controller instead of
			// finishing the activity directly.
			if (PlayData.getInstance().isScreenLock()) {
				PlayController.exitLockedPlayer(this);
			} else {
				finish();
			}
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU
				&& event.getAction() != KeyEvent.ACTION_UP) {
			playerFragment.toggleControls();
		} else {
			handled = super.dispatchKeyEvent(event);
		}
		return handled;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		Logger.info(TAG, "--> onWindowFocusChanged hasFocus = " + hasFocus);
		this.hasFocus = hasFocus;
		// A pending restore is completed on the first focus gain; other focus changes go to the
		// fragment along with the current call state.
		if (hasFocus && restoring) {
			createVideoFragment(extras);
			restoring = false;
		} else if (playerFragment != null) {
			playerFragment.handleFocusChangeInCall(hasFocus, super.isInCall());
		}
	}

	@Override
	protected void onPhoneCallStateChanged(boolean incall) {
		if (playerFragment != null) {
			// The fragment is told it has focus only while no call is active.
			playerFragment.onFocusChanged(!incall);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Logger.info(TAG, "onConfigurationChanged");
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

		}
	}

	@Override
	public void onSaveInstanceState(Bundle bundle) {
		// The play time travels inside the destroyBySys bundle that onCreate reads back on
		// restore.
		extras.putInt("playTime", PlayData.getInstance().getPlayTime());
		Logger.debug(TAG, "onSaveInstanceState bundle 11 = " + extras.toString());
		bundle.putBundle("destroyBySys", extras);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Logger.debug(TAG, "onNewIntent");
		// The new bundle replaces extras, so a later save or restore uses the latest episode
		// rather than the one the activity started with.
		extras = intent.getExtras();
		createVideoFragment(extras);
	}

}
