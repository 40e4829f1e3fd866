/*
 * Shows the bottom control bar over the video as a PopupWindow. It has a seek bar and, in
 * fullscreen, played and total time labels in place of the fullscreen button and control
 * container. The player reports position, duration and buffering through the listener methods,
 * which bindPlayer registers only after showAt has placed the window. Position updates pass
 * through the handler to refreshProgress, which redraws the seek bar. A drag computes a target
 * time in ProgressSeekListener and posts MSG_SEEK to tell PlayerController; the player only seeks
 * when the drag ends. showAt reads the fullscreen flag set by setFullscreen to pick the bar's
 * width and vertical placement.
 */
package com.zalvafen.mediaplayer.popup;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalvafen.mediaplayer.BasePlayer;
import com.zalvafen.mediaplayer.PlayerFactory;
import com.zalvafen.mediaplayer.config.ScreenMetrics;
import com.zalvafen.mediaplayer.data.PlayData;
import com.zalvafen.video.ikanvr.R;
import com.zalvafen.video.stats.StatsLogger;
import com.zalvafen.video.vr.fragment.VideoPlayerFragment;
import com.zalvafen.video.vr.utils.DisplayUtils;
import com.zalvafen.video.vr.utils.Logger;
import com.zalvafen.video.vr.utils.TimeUtils;

import java.util.List;

/**
 * <p>
 * Define The Bottom Popup(interact with uses)
 * <p>
 * 1.its content has many widgets,include play/pause button etc. 2.it will be
 * listen to press and notice the player to do some operations. 3.it is
 * impossible to interact with the user who clicks the outside.
 * <p>
 * 
 */
public class BottomControlPopup extends PopupWindow implements
		View.OnClickListener, BasePlayer.OnBufferingListener,
		BasePlayer.OnAudioChangeListener, BasePlayer.OnSeekCompleteListener {
	public static final String TAG = BottomControlPopup.class.getName();

	/* Data */
	private int duration, position;

	/* View */
	private Context context;
	private LayoutInflater inflater;
	private SeekBar seekBar;
	private TextView playedTimeView, totalTimeView;
	private FrameLayout controlContainer;
	private ImageView fullscreenButton;

	/* Others */
	private BasePlayer player;
	private final float heightRatio = 0.12f;
	private boolean fullscreen = false;
	private PlayData playData = PlayData.getInstance();
	/**
	 * Bar height in dp. getHeight and both showAt placements convert it to pixels, so changing it
	 * resizes the bar and moves its top edge together.
	 */
	private int heightDp = 40;
	/**
	 * Shared singleton that receives MSG_SEEK_DONE during drags and MSG_LANDSCAPE from the
	 * fullscreen button.
	 */
	private PlayerController controller = PlayerController.getInstance();

	public BottomControlPopup(Context context) {
		super(context);
		this.context = context;
		player = PlayerFactory.createPlayer(context);
		inflater = LayoutInflater.from(context);
		View mobiVideoAudioView = inflater.inflate(R.layout.popupwin_bottom,
				null);
		bindViews(mobiVideoAudioView);
		// Runs after bindViews because it reads seekBar and fullscreenButton, which are null until
		// the layout has been searched.
		setupSeekBar();
		setContentView(mobiVideoAudioView);
	}

	/**
	 * Always returns the dp height in pixels, whether or not the bar is showing.
	 * PlayerController.getBottomHeight passes it to the center popup's placement.
	 */
	@Override
	public int getHeight() {
		return DisplayUtils.dpToPx(heightDp);
	}

	/**
	 * Shows the bar only when this popup's activity is the task's top activity and is not
	 * finishing; otherwise it returns without showing. x and y are in dp. Any exception is caught
	 * and printed, so a failure can leave the bar hidden and the player listeners unbound.
	 */
	@SuppressWarnings("deprecation")
	public void showAt(int x, int y) {
		try {
			ActivityManager am = (ActivityManager) ((Activity) this.context)
					.getSystemService("activity");
			List<RunningTaskInfo> list = null;
			// Asks for at most one task, the one in front, whose top activity is compared with
			// this context's activity.
			list = am.getRunningTasks(1);
			if (list != null && list.size() > 0) {
				RunningTaskInfo task = list.get(0);
				ComponentName bottomActivity = task.topActivity;
				ComponentName topActivity = ((Activity) this.context)
						.getComponentName();
				if (!bottomActivity.equals(topActivity)) {
					return;
				}
			}

			if (((Activity) this.context).isFinishing())
				return;

			// Starts at full screen width; fullscreen mode narrows it to the player's surface
			// container width.
			setWidth(ScreenMetrics.screenWidth);
			if (this.fullscreen) {
				this.setWidth(this.player.getSurfaceContainerWidth());
			}
			setHeight(DisplayUtils.dpToPx(heightDp));

			// Converted to pixels here; y only affects the half-screen placement below.
			x = DisplayUtils.dpToPx(x);
			y = DisplayUtils.dpToPx(y);
			setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.video_type1_bj));
			Logger.info(TAG, "(Activity) mContext = "
					+ ((Activity) this.context).getClass().getName());
			if (this.fullscreen) {
				// With v from player.getSurfaceContainerHeight(), the bar's bottom edge lands at
				// statusBar + (screenH - statusBar - v)/2 + v. Example: screenH 1080, statusBar 60,
				// v 540 and a bar of 80 px give a top of 60 + 240 + 540 - 80 = 760.
				showAtLocation(
						((Activity) this.context).getWindow().getDecorView(),
						Gravity.TOP,
						x,
						ScreenMetrics.statusBarHeight
								+ (ScreenMetrics.screenHeight
										- ScreenMetrics.statusBarHeight
										- this.player.getSurfaceContainerHeight()) / 2
								+ this.player.getSurfaceContainerHeight()
								- DisplayUtils.dpToPx(heightDp));
			} else {
				// Aligns the bar's bottom edge with the bottom of the surface, shifted by
				// videoTopOffset and y. Example: y 0, statusBar 60, surface 600, offset 0 and a
				// bar of 80 px give a top of 60 + 600 - 80 = 580.
				showAtLocation(
						((Activity) this.context).getWindow().getDecorView(),
						Gravity.TOP,
						x,
						y
								+ ScreenMetrics.statusBarHeight
								+ this.player.getSurfaceContainerHeight()
								+ VideoPlayerFragment.videoTopOffset
								- DisplayUtils.dpToPx(heightDp));
			}
			update();
			// Player listeners are registered only after a successful show, so position and buffer
			// callbacks do not start until then.
			bindPlayer();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void bindPlayer() {
		player.setOnAudioChangeListener(this);
		player.setOnSeekListener(this);
		player.setOnBufferingListener(this);
	}

	public void show() {
		showAt(0, 0);
	}

	/**
	 * fullscreen is still false while the constructor runs, so at construction the else branch is
	 * taken: time labels hidden, fullscreen button and control container visible.
	 */
	private void bindViews(View view) {
		setTouchable(true);
		view.setFocusableInTouchMode(true);
		setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
			}
		});
		seekBar = (SeekBar) view.findViewById(R.id.video_seekbar);
		controlContainer = (FrameLayout) view
				.findViewById(R.id.control_container);
		fullscreenButton = (ImageView) view
				.findViewById(R.id.btn_fullscreen2half);
		playedTimeView = (TextView) view.findViewById(R.id.played_time);
		totalTimeView = (TextView) view.findViewById(R.id.total_time);
		if (this.fullscreen) {
			playedTimeView.setVisibility(View.VISIBLE);
			totalTimeView.setVisibility(View.VISIBLE);
			if (fullscreenButton != null)
				fullscreenButton.setVisibility(View.GONE);
			if (controlContainer != null)
				controlContainer.setVisibility(View.GONE);
		} else {
			playedTimeView.setVisibility(View.GONE);
			totalTimeView.setVisibility(View.GONE);
			if (fullscreenButton != null)
				fullscreenButton.setVisibility(View.VISIBLE);
			if (controlContainer != null)
				controlContainer.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Does nothing if the fullscreen button is missing from the layout. Play type "3" disables the
	 * seek bar entirely; every other type gets the drag listener.
	 */
	private void setupSeekBar() {
		if (fullscreenButton != null) {
			if (playData.getPlayType().equals("3")) {
				seekBar.setEnabled(false);
			} else {
				seekBar.setOnSeekBarChangeListener(new ProgressSeekListener());
			}
			if (!fullscreen)
				fullscreenButton.setOnClickListener(this);
		}
	}

	/**
	 * seek is in milliseconds and is divided by 1000 for formatDuration. Redrawing goes through
	 * MSG_REFRESH instead of a direct refreshProgress call.
	 */
	@Override
	public void onPositionChanged(int seek) {
		this.position = seek;
		this.handler.sendEmptyMessage(MSG_REFRESH);
		if (fullscreen) {
			String curPosition = TimeUtils
					.formatDuration((long) (seek / 1000));
			playedTimeView.setText(curPosition);
		}
	}

	/**
	 * Stored for refreshProgress and for ProgressSeekListener's target computation.
	 */
	@Override
	public void onDurationChanged(int duration) {
		Logger.debug(TAG, "mDuration = " + duration);
		this.duration = duration;
		if (fullscreen) {
			String totalDuration = TimeUtils.formatDuration((long) (duration / 1000));
			totalTimeView.setText(totalDuration);
		}
	}

	@Override
	public void onBufferUpdate(BasePlayer player, int percent) {
		// Scales percent 0–100 by 10 onto the 0–1000 scale that the drag math also uses, e.g. 45%
		// gives 450. Below SDK 14, play types "2" and "3" leave the buffer mark unchanged.
		if (android.os.Build.VERSION.SDK_INT >= 14) {
			seekBar.setSecondaryProgress(percent * 10);
		} else {
			if (playData.getPlayType().equals("3")
					|| playData.getPlayType().equals("2")) {
			} else {
				seekBar.setSecondaryProgress(percent * 10);
			}
		}
	}

	public void onSeekComplete(int seek) {
	}

	public void refreshProgress() {
		int cp = this.position, dur = this.duration;
		Logger.info(TAG, "CurrentPosition = " + cp + "; Duration = " + dur
				+ "% buffer = ");
		// Skips durations under one second, which would make dur / 1000 zero and divide by zero on
		// the next line.
		if (dur < 1000 || dur <= 0)
			return;
		// Works in whole seconds. Example: cp 30000, max 1000, dur 120000 gives 30 * 1000 / 120 =
		// 250; fractions of a second are truncated.
		int v = (cp / 1000) * seekBar.getMax() / (dur / 1000);
		seekBar.setProgress(v);
		if (this.fullscreen) {
			String curPosition = TimeUtils
					.formatDuration((long) (cp / 1000));
			playedTimeView.setText(curPosition);
		}
	}

	private void resetSeekBar() {
		Logger.debug(TAG, "resetSeekBar ");
		seekBar.setSecondaryProgress(0);
		seekBar.setProgress(0);
		if (fullscreen) {
			playedTimeView.setText("00:00");
			totalTimeView.setText("00:00");
		}
	}

	/* seeks the player to the position the user dragged to */
	class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {
		/**
		 * targetPosition is in milliseconds; it holds the last user-chosen position until the drag
		 * ends.
		 */
		private long duration = 0, targetPosition = 0;

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromuser) {
			if (fromuser) {
				this.duration = BottomControlPopup.this.duration;
				// Long arithmetic keeps duration times progress from overflowing int. Example:
				// progress 250 with duration 120000 gives 30000 ms.
				this.targetPosition = (this.duration * progress / 1000);
				Logger.debug(TAG, "duration    = " + this.duration);
				Logger.debug(TAG, "CurPosition = "
						+ BottomControlPopup.this.player.getPosition());
				Logger.debug(TAG, "newposition = " + this.targetPosition);

				if ((BottomControlPopup.this.fullscreen)
						&& (BottomControlPopup.this.playedTimeView != null)
						&& (this.targetPosition > 0L)) {
					String curPosition = TimeUtils
							.formatDuration(this.targetPosition / 1000L);
					BottomControlPopup.this.playedTimeView.setText(curPosition);
				}
				// Sent on every user move during the drag, so PlayerController gets MSG_SEEK_DONE
				// repeatedly; the actual seek waits for onStopTrackingTouch.
				BottomControlPopup.this.handler
						.sendEmptyMessage(BottomControlPopup.this.MSG_SEEK);
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			Logger.debug(BottomControlPopup.TAG, "newposition = "
					+ this.targetPosition);
			if (BottomControlPopup.this.player != null) {
				StatsLogger.d(
						30502,
						"cPn:"
								+ BottomControlPopup.this.player.getPosition()
								+ "|sPt:" + this.targetPosition);
				// Seeks to the last computed target, then resumes playback if the player was
				// paused.
				BottomControlPopup.this.player.seekTo((int) this.targetPosition);
				if (!BottomControlPopup.this.player.isPlaying()) {
					BottomControlPopup.this.player.start();
				}
			}
		}
	}

	/**
	 * Codes local to this handler, separate from PlayerController's message values.
	 */
	private final int MSG_REFRESH = 0, MSG_SEEK = 1;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SEEK:
				controller.sendMessage(PlayerController.MSG_SEEK_DONE, null);
				break;
			case MSG_REFRESH:
				refreshProgress();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Whatever state is passed, the views are set to the time-label layout here. The flag itself
	 * decides width, placement and whether time text is written.
	 */
	public void setFullscreen(boolean state) {
		this.fullscreen = state;
		if (fullscreenButton != null)
			fullscreenButton.setVisibility(View.GONE);
		if (playedTimeView != null)
			playedTimeView.setVisibility(View.VISIBLE);
		if (totalTimeView != null)
			totalTimeView.setVisibility(View.VISIBLE);
		if (controlContainer != null)
			controlContainer.setVisibility(View.GONE);
	}

	/**
	 * Only the fullscreen button is handled. While the screen is locked the click is ignored;
	 * otherwise the controller is asked to switch to landscape.
	 */
	@Override
	public void onClick(View v) {
		Logger.debug(TAG, "onClick ");
		switch (v.getId()) {
		// 全屏切半屏
		case R.id.btn_fullscreen2half:
			if (!playData.isScreenLock()) {
				controller.sendMessage(PlayerController.MSG_LANDSCAPE, null);
			}
			break;
		default:
			break;
		}
	}
}
