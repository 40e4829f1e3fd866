/*
 * Shows a transient popup in the centre of the activity whose content depends on a mode string
 * fixed at construction. The volume mode shows a percentage and sets the music stream volume. The
 * seek mode shows a target time against the duration with a forward or backward icon. The
 * rate-change mode shows a slow-network hint with an optional lower-resolution button, and the
 * Normal mode shows an optional icon and text. Each constructor builds the content with
 * createContentView and then runs configure. showAtCenter sizes the popup in dp, shows it and
 * starts hideHandler's dismiss timer, and dismissing clears any pending hide. refresh and seekTo
 * update an already shown volume or seek popup.
 */
package com.zalvafen.mediaplayer.popup;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalvafen.mediaplayer.BasePlayer;
import com.zalvafen.mediaplayer.PlayerFactory;
import com.zalvafen.mediaplayer.data.PlayData;
import com.zalvafen.video.ikanvr.R;
import com.zalvafen.video.vr.utils.DisplayUtils;
import com.zalvafen.video.vr.utils.Logger;
import com.zalvafen.video.vr.utils.TimeUtils;

import java.util.List;

public class ToastPopup extends PopupWindow implements View.OnClickListener {

	public static final String TAG = ToastPopup.class.getName();

	private final int flags = 0;
	private Context context;
	private LayoutInflater inflater;
	private PlayController controller = PlayController.getInstance();
	private Drawable icon;
	private String text;
	private int popupWidth;
	private int popupHeight;
	/**
	 * Delay in milliseconds before auto-dismiss; only the text constructor sets it, and 0 means
	 * the 3000 ms default in scheduleHide.
	 */
	private int autoHideDelay = 0;
	/**
	 * Set by the constructor; each instance keeps its own mode.
	 */
	private String mode = null;
	private PlayData playData = PlayData.getInstance();
	/**
	 * Fetched lazily the first time a volume-mode view is built.
	 */
	private AudioManager audioManager;
	/**
	 * Maximum music stream volume that percentages are scaled against.
	 */
	private int maxVolume;
	private TextView volumeText;
	private TextView seekText;
	private ImageView seekIcon;
	/**
	 * Set only by the int-value constructor; the seek-mode paths call into it.
	 */
	private BasePlayer player;

	public ToastPopup(Context context, String mode, String text, int dismissDelay) {
		super(context);
		this.context = context;
		this.mode = mode;
		inflater = LayoutInflater.from(context);
		this.icon = null;
		this.text = text;
		this.autoHideDelay = dismissDelay;
		// The text modes ignore the value, so 0 is passed.
		View root = createContentView(0);
		configure(root);
		setContentView(root);
	}

	public ToastPopup(Context context, String mode, Drawable icon, String text) {
		super(context);
		this.context = context;
		// If anything here throws, the exception is printed and setContentView is never reached.
		try {
			this.mode = mode;
			inflater = LayoutInflater.from(context);
			this.icon = icon;
			this.text = text;
			View root = createContentView(0);
			configure(root);
			setContentView(root);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public ToastPopup(Context context, String mode, int value) {
		super(context);
		this.context = context;
		this.mode = mode;
		player = PlayerFactory.createPlayer(this.context);
		inflater = LayoutInflater.from(context);
		View root = createContentView(value);
		configure(root);
		setContentView(root);
	}

	public String getMode() {
		return mode;
	}

	private void configure(View root) {
		// Only the rate-change popup is touchable, so its button can be clicked; touches on the
		// other modes are not handled by the popup.
		if (mode == "videoRateChange") {
			setTouchable(true);
		} else {
			setTouchable(false);
		}
		setOutsideTouchable(false);
		root.setFocusableInTouchMode(false);
		setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// Clearing the pending hide message stops a timer started by an earlier show from
				// firing later.
				hideHandler.removeMessages(0);
			}
		});
	}

	private View createContentView(int value) {
		View root = null;
		// A mode that matches none of these branches leaves root null.
		if (this.mode == "volumChange") {
			if (audioManager == null) {
				audioManager = (AudioManager) context.getSystemService(context.AUDIO_SERVICE);
			}
			maxVolume = audioManager.getStreamMaxVolume(audioManager.STREAM_MUSIC);
			// Sizes are in dp; showAtCenter converts them to pixels.
			popupWidth = 100;
			popupHeight = 100;
			root = inflater.inflate(R.layout.popupwin_volume_toast, null);
			volumeText = (TextView) root.findViewById(R.id.pop_toast_volum_txt);
			volumeText.setText(value + "%");
			changeVolume(value);
		} else if (this.mode == "videoSeek") {
			popupWidth = 300;
			popupHeight = 80;
			root = inflater.inflate(R.layout.popupwin_video_seek_toast, null);
			seekText = (TextView) root.findViewById(R.id.pop_toast_video_seek_txt);
			seekIcon = (ImageView) root.findViewById(R.id.pop_toast_video_seek_icon);
			// The value is in milliseconds and is reduced by integer division before formatting,
			// e.g. 95500 becomes 95 s; the position is drawn red and the total duration white
			// after a slash.
			String strZ = "<font color='red'>" + TimeUtils.formatTime((long) (value / 1000)) + "</font>";
			String allT = "<font color= 'white'>" + "/" + (TimeUtils.formatTime((long) (player.getDuration() / 1000))) + "</font>";
			seekText.setText(Html.fromHtml(strZ+allT));
			updateSeekIcon(value);
		} else if (this.mode == "videoRateChange") {
			// MATCH_PARENT is -1, which showAtCenter turns into WRAP_CONTENT.
			popupWidth = ViewGroup.LayoutParams.MATCH_PARENT;
			popupHeight = 50;
			root = inflater.inflate(R.layout.popupwin_video_rate_change_toast, null);
			TextView text = (TextView) root.findViewById(R.id.pop_toast_video_rate_change_txt);
			TextView text2 = (TextView) root.findViewById(R.id.pop_toast_video_rate_change_txt2);
			// At the two lowest resolutions only the slow-network hint shows; at higher ones the
			// switch button is visible as well.
			if (playData.getRESOLUTION().equals("smoothDefinition") || playData.getRESOLUTION().equals("standardDefinition")) {
				text2.setVisibility(View.GONE);
				text.setText(R.string.toast_net_slow);
			} else {
				text2.setVisibility(View.VISIBLE);
				text.setText(R.string.toast_turn_low_resolution);
			}
			// The listener is attached even when the button is hidden; onClick dispatches on the
			// view id.
			text2.setOnClickListener(this);
		} else if (this.mode == "Normal") {
			popupWidth = 100;
			popupHeight = 100;
			root = inflater.inflate(R.layout.popupwin_toast, null);

			// The icon and the text are each optional in Normal mode.
			if (icon != null) {
				ImageView img = (ImageView) root.findViewById(R.id.pop_toast_img);
				img.setBackgroundDrawable(icon);
			}

			if (text != null && !text.isEmpty()) {
				TextView txt = (TextView) root.findViewById(R.id.pop_toast_txt);
				txt.setText(text);
			}
		}
		return root;
	}

	/**
	 * Only the volume and seek modes are updated, and the hide timer is not restarted here.
	 */
	public void refresh(int value) {
		if (this.mode == "volumChange") {
			volumeText.setText(value + "%");
			changeVolume(value);
		} else if (this.mode == "videoSeek") {
			String strZ = "<font color='red'>" + TimeUtils.formatTime((long) (value / 1000)) + "</font>";
			String allT = "<font color= 'white'>" + "/" + (TimeUtils.formatTime((long) (player.getDuration() / 1000))) + "</font>";
			seekText.setText(Html.fromHtml(strZ+allT));
			updateSeekIcon(value);
		}
	}

	public void seekTo(String curTime, int value) {
		// Acts only in seek mode, and resumes playback if the player was paused.
		if (this.mode != "volumChange" && this.mode == "videoSeek") {
			player.seekTo(value);
			if (!player.isPlaying())
				player.start();
		}
	}

	private void changeVolume(int value) {
		Logger.debug(TAG, "changeVolume = " + value);
		// Integer scaling: with a maximum of 15 and a value of 50, 15 * 50 / 100 = 7; flags of 0
		// request no system volume UI.
		audioManager.setStreamVolume(audioManager.STREAM_MUSIC, maxVolume * value / 100, 0);
	}

	private void updateSeekIcon(int value) {
		// The forward icon shows when the target is beyond the current playback position;
		// otherwise the backward icon shows.
		if (value > player.getPosition()) {
			seekIcon.setBackgroundResource(R.drawable.video_btn_forwardplay);
		} else {
			seekIcon.setBackgroundResource(R.drawable.video_btn_backwardplay);
		}
	}

	public void showAtCenter(int offsetX, int offsetY) {
		ActivityManager manager = (ActivityManager) ((Activity) context).getSystemService(Activity.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> list = manager.getRunningTasks(1);
		// Show only while this activity is on top of its task
		if ((list != null && list.size() > 0 && !list.get(0).topActivity.equals(((Activity) context).getComponentName()))
				|| ((Activity) context).isFinishing())
			return;
		// -1 comes only from the rate-change mode's MATCH_PARENT width.
		if (popupWidth == -1) {
			setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		} else {
			setWidth(DisplayUtils.dpToPx(popupWidth));
		}

		setHeight(DisplayUtils.dpToPx(popupHeight));
		setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.video_type2_bj));
		showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		update();
		// Each show restarts the dismiss timer.
		scheduleHide();
	}

	public void show() {
		showAtCenter(0, 0);
	}

	protected void dismissPopup() {
		dismiss();
	}

	protected void scheduleHide() {
		// Removing first keeps at most one pending hide, so repeated calls postpone the dismissal
		// rather than stacking timers.
		hideHandler.removeMessages(0);

		if (autoHideDelay != 0) {
			hideHandler.sendEmptyMessageDelayed(0, autoHideDelay);
		} else {
			hideHandler.sendEmptyMessageDelayed(0, 3000);
		}
	}

	/**
	 * Bound to the constructing thread's looper; message 0 is the only code it acts on.
	 */
	private Handler hideHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				dismissPopup();
				break;
			default:
				break;
			}
		}

	};

	@Override
	public void onClick(View view) {
		// -1 means no lower resolution is available, in which case nothing is sent.
		int res = -1;
		switch (view.getId()) {
		case R.id.pop_toast_video_rate_change_txt2:
			// Pick the next lower resolution that is available
			if (playData.getRESOLUTION().equals("originalpicture")) {
				if (playData.isHasSuperResolution()) {
					res = 1;
				} else if (playData.isHasHDResolution()) {
					res = 2;
				} else if (playData.isHasStandardResolution()) {
					res = 3;
				}
			} else if (playData.getRESOLUTION().equals("superDefinition")) {
				if (playData.isHasHDResolution()) {
					res = 2;
				} else if (playData.isHasStandardResolution()) {
					res = 3;
				}
			} else if (playData.getRESOLUTION().equals("hd")) {
				if (playData.isHasStandardResolution()) {
					res = 3;
				}
			}
			// Codes map as 1 super, 2 HD, 3 standard; e.g. from superDefinition with no HD but
			// with standard available, res is 3.
			if (res != -1) {
				controller.sendMessage(res, null);
				controller.postMessage(37, null);
			}
			// The popup closes whether or not a switch was requested.
			dismissPopup();
			break;
		default:
			break;
		}
	}
}
