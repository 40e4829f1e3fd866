/*
 * Shows a play/pause button as a small transparent PopupWindow centred over the video surface. A
 * click sends MSG_PLAY_PAUSE to PlayerController. The player's play-state callback, registered on
 * each showAt, swaps the button drawable and sends MSG_HIDE_WAIT or MSG_SHOW_WAIT to match.
 * Dismissing the popup while the player is not playing also sends MSG_SHOW_WAIT. The centerOnly
 * flag, set through PlayerController.setProgressMode, chooses between centring over the surface
 * alone and centring between the top and bottom bars.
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
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.zalvafen.mediaplayer.BasePlayer;
import com.zalvafen.mediaplayer.PlayerFactory;
import com.zalvafen.mediaplayer.config.ScreenMetrics;
import com.zalvafen.video.ikanvr.R;
import com.zalvafen.video.vr.fragment.VideoPlayerFragment;
import com.zalvafen.video.vr.utils.DisplayUtils;
import com.zalvafen.video.vr.utils.Logger;

import java.util.List;

/**
 * <p>
 * Define The Center Popup(interact with uses)
 * <p>
 * 1.its content has many widgets,include play/pause button etc. 2.it will be
 * listen to press and notice the player to do some operations. 3.it is
 * impossible to interact with the user who clicks the outside.
 * <p>
 */

public class CenterPlayPopup extends PopupWindow implements
		View.OnClickListener, BasePlayer.OnPauseListener {

	public static final String TAG = CenterPlayPopup.class.getName();

	/* View */
	private ImageView playPauseButton;
	private Context context;
	private LayoutInflater inflater;

	/* others */
	private final int popupSize = 80, popupSizeCopy = 80;
	private BasePlayer player;

	private final int offset = 0;
	private PlayerController controller = PlayerController.getInstance();
	private boolean centerOnly = false;

	public CenterPlayPopup(final Context context) {
		super(context);
		this.context = context;
		player = PlayerFactory.createPlayer(context);
		inflater = LayoutInflater.from(context);
		View popUpView = inflater.inflate(R.layout.popupwin_center, null);
		bindViews(popUpView);
		bindListeners();
		setContentView(popUpView);
	}

	private void bindViews(View view) {
		setTouchable(true);
		view.setFocusableInTouchMode(true);
		playPauseButton = (ImageView) view.findViewById(R.id.center_pop_play_pause);
		// Dismissing while paused marks the wait state as showing, so PlayerController's
		// notifyCenterPlay will report to the state listener.
		setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				if (!CenterPlayPopup.this.player.isPlaying()){
					controller.sendMessage(PlayerController.MSG_SHOW_WAIT, null);
				}
			}
		});
	}

	private void bindListeners() {
		playPauseButton.setOnClickListener(this);
	}

	private void registerPlayerListener() {
		player.setOnPauseListener(this);
	}

	@Override
	public void onPlayStateChanged() {
		updateButtonState();
	}


	/**
	 * A disabled button keeps its drawable and sends nothing. Otherwise the drawable and the wait
	 * message follow isPlaying at the moment of the callback.
	 */
	private void updateButtonState() {
		if (playPauseButton.isEnabled()) {
			if (player.isPlaying()) {
				playPauseButton
						.setBackgroundResource(R.drawable.video_btn_pause_selector);
				controller.sendMessage(PlayerController.MSG_HIDE_WAIT, null);
			} else {
				playPauseButton
						.setBackgroundResource(R.drawable.video_btn_play_selector);
				controller.sendMessage(PlayerController.MSG_SHOW_WAIT, null);
			}
		}
	}

	/**
	 * Uses the same top-activity and finishing checks as the bottom bar, but has no try/catch, so
	 * exceptions reach the caller.
	 */
	@SuppressWarnings("deprecation")
	public void showAt(int x, int y) {
		ActivityManager am = (ActivityManager) ((Activity) this.context)
				.getSystemService("activity");
		List<RunningTaskInfo> list = am.getRunningTasks(1);
		if (list != null && list.size() > 0) {
			RunningTaskInfo task = list.get(0);
			ComponentName bottomActivity = task.topActivity;
			ComponentName topActivity = ((Activity) this.context)
					.getComponentName();
			if (!bottomActivity.equals(topActivity))
				return;
		}

		if (((Activity) this.context).isFinishing())
			return;

		x = DisplayUtils.dpToPx(x);
		y = DisplayUtils.dpToPx(y);

		int pSize = popupSize;
		int pSizeCopy = popupSizeCopy;

		pSize = DisplayUtils.dpToPx(pSize);
		pSizeCopy = DisplayUtils.dpToPx(pSizeCopy);

		setWidth(pSize);
		setHeight(pSizeCopy);
		// Both come from the controller and are 0 when that bar has not been created.
		int bottomHeight = controller.getBottomHeight();
		int topHeight = controller.getTopHeight();
		setBackgroundDrawable(context.getResources().getDrawable(
				R.drawable.transparent_background));
		if (this.centerOnly) {
			// Centres over the surface only. Example: surface 600, pSize 160 (80 dp at density 2),
			// statusBar 60 gives 220 + 60 = 280.
			showAtLocation(((Activity) this.context).getWindow()
					.getDecorView(), Gravity.TOP | Gravity.CENTER_HORIZONTAL, x,
					(this.player.getSurfaceContainerHeight() - pSize) / 2
							+ ScreenMetrics.statusBarHeight);
		} else {
			// Centres within the surface area left between the bars. Example: y 0, surface 600,
			// pSize 160, bottom 80, top 70, height offset 0 gives (600 - 160 - 80 + 70) / 2 = 215,
			// plus top offset 0 and statusBar 60 = 275.
			showAtLocation(
					((Activity) this.context).getWindow().getDecorView(),
					Gravity.TOP | Gravity.CENTER_HORIZONTAL,
					x,
					y
							+ (this.player.getSurfaceContainerHeight() - pSize - bottomHeight
									+ topHeight + VideoPlayerFragment.videoHeightOffset) / 2
							+ VideoPlayerFragment.videoTopOffset
							+ ScreenMetrics.statusBarHeight);
		}
		// The pause listener is registered only after the popup is placed, so state changes update
		// the button only once it has been shown.
		registerPlayerListener();
	}

	public void show() {
		this.showAt(0, 0);
	}

	/**
	 * Message 0 dismisses the popup on the handler's thread.
	 */
	private Handler hideHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				hidePopup();
				break;
			default:
				break;
			}
		}
	};

	protected void hidePopup() {
		CenterPlayPopup.this.dismiss();
	}

	/**
	 * Clearing pending messages first makes repeated calls restart the three-second timer instead
	 * of stacking dismissals.
	 */
	protected void scheduleAutoHide() {
		hideHandler.removeMessages(0);
		hideHandler.sendEmptyMessageDelayed(0, 3000);
	}

	/**
	 * Read only by the next showAt; a popup that is already showing keeps its position.
	 */
	public void setCenterOnly(boolean fullscreen) {
		this.centerOnly = fullscreen;
	}

	/**
	 * Click Actions
	 */
	@Override
	public void onClick(View v) {
		Logger.debug(TAG, "onClick ");
		switch (v.getId()) {
		case R.id.center_pop_play_pause:
			controller
					.sendMessage(PlayerController.MSG_PLAY_PAUSE, null);
			break;
		default:
			break;
		}
	}

}
