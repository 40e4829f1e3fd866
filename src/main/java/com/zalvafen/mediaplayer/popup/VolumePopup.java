/*
 * Shows the music stream's volume as a whole percentage in a small popup that ignores touches, and
 * sets that volume. Both showAt and setVolume call refresh, so the text matches the stream each
 * time the popup is shown or the volume is changed.
 */
package com.zalvafen.mediaplayer.popup;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.view.Gravity;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalvafen.video.ikanvr.R;
import com.zalvafen.video.vr.utils.DisplayUtils;

/**
 * The volume step popup of the half-screen controller: it shows the music stream's volume and sets
 * it in whole steps.
 */
public class VolumePopup extends PopupWindow {

	private final Context context;
	private final AudioManager audioManager;
	private final TextView volumeText;

	public VolumePopup(Context context) {
		super(context);
		this.context = context;
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		volumeText = new TextView(context);
		volumeText.setGravity(Gravity.CENTER);
		volumeText.setTextColor(context.getResources().getColor(R.color.white));
		setContentView(volumeText);
		setBackgroundDrawable(context.getResources().getDrawable(R.drawable.video_type2_bj));
		setTouchable(false);
	}

	public void showAt(int x, int y) {
		// The popup is placed over an activity's decor view, so a context that is not an Activity,
		// or an activity that is finishing, shows nothing.
		if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
			return;
		}
		setWidth(DisplayUtils.dpToPx(100));
		setHeight(DisplayUtils.dpToPx(60));
		refresh();
		showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.CENTER,
				DisplayUtils.dpToPx(x), DisplayUtils.dpToPx(y));
	}

	public int getVolume() {
		return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	/** Sets the music volume, kept within 0 and the stream's maximum. */
	public void setVolume(int volume) {
		int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Clamps the request to [0, max]: with a max of 15, a request of 20 sets 15 and -1 sets 0.
		// Flags 0 means the system volume panel is not shown.
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Math.max(0, Math.min(volume, max)), 0);
		refresh();
	}

	private void refresh() {
		int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Integer percent, rounded down: volume 7 of max 15 gives 700/15 = 46%. A max of 0 shows
		// 0% instead of dividing by zero.
		volumeText.setText(max == 0 ? "0%" : getVolume() * 100 / max + "%");
	}
}
