package com.zalvafen.video.vr;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalvafen.video.ikanvr.R;
import com.zalvafen.video.vr.beans.VideoPlayInfo;
import com.zalvafen.video.vr.callback.DlnaPlayView;
import com.zalvafen.video.vr.config.AppConfig;
import com.zalvafen.video.vr.dlna.DlnaPushManager;
import com.zalvafen.video.vr.utils.TimeUtils;
import com.zalvafen.view.MessageDialog;

/**
 * The TV remote screen: it pushes the first video of its play bundle (the player's extras:
 * VideoPlayArray, title, contentId, productId) to the chosen renderer, then shows the TV's position
 * and offers play/pause, seek, volume and stop, all through DlnaPushManager and its messages 0-11.
 * Its DlnaPlayView is the member remoteView: Activity's own setProgress(int) is final.
 */
public class PushAndRecomendActivity extends BaseActivity implements View.OnClickListener {

	/** The TV status icon, which DlnaPushManager switches between on and off. */
	public static ImageView tvStatusIcon;

	private DlnaPushManager manager;
	private TextView titleView;
	private TextView messageView;
	private TextView timeView;
	private SeekBar seekBar;
	private Button playPauseButton;
	private View[] controls;
	private int duration;

	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: // the TV took the video: follow its position
				AppConfig.dlnaPolling = true;
				manager.startPositionPolling();
				break;
			case 1: // a seek ended
			case 8: // a play/pause request ended
				remoteView.setControlEnabled(true);
				break;
			case 2:
				manager.updatePlayState(msg.getData());
				break;
			case 3: // the TV finished the video; polling has stopped
				messageView.setText(getString(R.string.push_finished, msg.getData().getString("title")));
				playPauseButton.setText(R.string.push_play);
				break;
			case 4: // the TV never reported a duration
			case 10: // the TV refused the video
				AppConfig.dlnaPolling = false;
				messageView.setText(R.string.push_failed);
				new MessageDialog(PushAndRecomendActivity.this).show(getString(R.string.push_failed), 0);
				break;
			case 5:
				playPauseButton.setText(manager.isPaused() ? R.string.push_play : R.string.push_pause);
				break;
			case 6:
				manager.setPaused(true);
				playPauseButton.setText(R.string.push_play);
				break;
			case 7:
				manager.setPaused(false);
				playPauseButton.setText(R.string.push_pause);
				break;
			case 11:
				Bundle data = msg.getData();
				titleView.setText(data.getString("title"));
				messageView.setText(data.getString("RelTime") + " / " + data.getString("TrackDuration"));
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_push_and_recomend);
		tvStatusIcon = (ImageView) findViewById(R.id.push_tv_status);
		titleView = (TextView) findViewById(R.id.push_title);
		messageView = (TextView) findViewById(R.id.push_message);
		timeView = (TextView) findViewById(R.id.push_time);
		seekBar = (SeekBar) findViewById(R.id.push_seekbar);
		playPauseButton = (Button) findViewById(R.id.push_play_pause);
		controls = new View[] { seekBar, playPauseButton, findViewById(R.id.push_seek_back),
				findViewById(R.id.push_seek_forward), findViewById(R.id.push_volume_down),
				findViewById(R.id.push_volume_up), findViewById(R.id.push_stop) };
		for (int index = 1; index < controls.length; index++) {
			controls[index].setOnClickListener(this);
		}

		Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
		String title = extras.getString("title");
		titleView.setText(title);
		manager = DlnaPushManager.getInstance();
		manager.setCastArgs(this, extras).init(this, remoteView, this, handler, title);
		seekBar.setOnSeekBarChangeListener(manager);
		manager.checkDevice();
		if (!isFinishing()) {
			manager.playVideo(firstVideo(extras));
		}
	}

	private static VideoPlayInfo.VideoPlay firstVideo(Bundle extras) {
		Parcelable[] videos = extras.getParcelableArray("VideoPlayArray");
		return videos == null || videos.length == 0 ? null : (VideoPlayInfo.VideoPlay) videos[0];
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.push_play_pause) {
			manager.togglePlayPause();
		} else if (id == R.id.push_seek_back) {
			manager.seek(-30);
		} else if (id == R.id.push_seek_forward) {
			manager.seek(30);
		} else if (id == R.id.push_volume_down) {
			manager.setVolume(-10);
		} else if (id == R.id.push_volume_up) {
			manager.setVolume(10);
		} else if (id == R.id.push_stop) {
			AppConfig.dlnaPolling = false;
			manager.stopPlay();
			remoteView.setControlEnabled(false);
			playPauseButton.setText(R.string.push_play);
		}
	}

	/** The remote as DlnaPushManager drives it. */
	final DlnaPlayView remoteView = new DlnaPlayView() {
	@Override
		public void setControlEnabled(boolean enabled) {
			for (View control : controls) {
				control.setEnabled(enabled);
			}
			// stopping stays possible while the TV is busy
			controls[controls.length - 1].setEnabled(true);
		}

		@Override
		public void setDuration(int seconds) {
			duration = seconds;
			seekBar.setMax(seconds);
		}

		@Override
		public void setProgress(int seconds) {
			seekBar.setProgress(seconds);
			timeView.setText(TimeUtils.formatTime(seconds) + " / " + TimeUtils.formatTime(duration));
		}
	};

	@Override
	protected void onDestroy() {
		AppConfig.dlnaPolling = false;
		// the local player, when it comes back, goes on from the TV's position
		AppConfig.resumeFromDlnaPosition = true;
		tvStatusIcon = null;
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
