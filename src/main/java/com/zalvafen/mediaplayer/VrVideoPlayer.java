/*
 * Plays VR video through one shared UVMediaPlayer and ties it to the app's toolbar, reports and
 * PlayData. bindViews wires the views and buttons. playNewVideo or reopenPlayer builds a fresh
 * player and registers playerCallback with the BaseActivity, and that callback's onSurfaceReady
 * initializes the player, sets the source from PlayData and seeks to the resume or skip-credits
 * point. Player events drive the buffering image, the duration text, completion and an error path
 * that retries before it gives up, while progress callbacks are posted to a Handler that updates
 * the seek bar and time text. Layout sizes come from the screen size given to setSize or
 * setFullSize and the chosen AspectRatio.
 */
package com.zalvafen.mediaplayer;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zalvafen.mediaplayer.data.PlayData;
import com.zalvafen.video.ikanvr.R;
import com.zalvafen.video.vr.BaseActivity;
import com.zalvafen.video.vr.beans.ActionReport;
import com.zalvafen.video.vr.reporter.ReportManager;
import com.zalvafen.video.vr.utils.StringUtils;
import com.zalvafen.video.vr.utils.Logger;
import com.zalvafen.video.vr.utils.UserSession;
import com.utovr.player.UVEventListener;
import com.utovr.player.UVInfoListener;
import com.utovr.player.UVMediaPlayer;
import com.utovr.player.UVMediaType;
import com.utovr.player.UVReaderType;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * A single instance is shared through getInstance, and the listener objects refer back to the
 * static instance field when they call listeners or read positions.
 */
public class VrVideoPlayer extends BasePlayer {

	private static final String TAG = "MediaplayerVrNew";
	/**
	 * Handler message code that rebuilds the player through reopenPlayer; it is sent by retry and
	 * retryDelayed and removed by release.
	 */
	public final int MSG_RESET = 1;
	/**
	 * Handler message code whose arg1 carries the playback position in milliseconds from
	 * onProgress.
	 */
	public final int MSG_PROGRESS = 2;
	/**
	 * Value sent with the 409 report; zeroed whenever a player is built and after each 409 report
	 * is queued.
	 */
	private int reportSeconds;
	/**
	 * Wall-clock milliseconds when the current player was built; while it is still 0,
	 * reportAndPause queues no 410 report.
	 */
	private long playStartTime;
	/**
	 * Counts scheduled retries; zeroed by reportAndPause and after the final failure in onError.
	 */
	private int errorRetryCount;

	protected ToggleButton gyroButton;
	protected ToggleButton screenButton;
	private ToggleButton backButton;
	private ToggleButton fullScreenButton;
	private ToggleButton playPauseButton;
	protected SeekBar seekBar;
	protected TextView timeText;
	private ImageView bufferImage;

	/**
	 * Last known position in milliseconds; set from onProgress and by the resume logic in
	 * onSurfaceReady, and cleared by reset.
	 */
	private int playTime;
	private boolean gyroEnabled;
	private boolean dualScreenEnabled;
	private int videoWidth;
	private int videoHeight;
	/**
	 * Screen size from setSize or setFullSize; it is the base for every layout computed in
	 * computeVideoSize.
	 */
	private int screenWidth = 0;
	private int screenHeight = 0;
	/**
	 * Set once the surface-ready init has called onResume; state 3 shows the buffering image only
	 * after that.
	 */
	private boolean started;

	/**
	 * Replaced by each playNewVideo and reopenPlayer and set to null by release, so most methods
	 * check it for null and isInited first.
	 */
	private UVMediaPlayer mediaPlayer;
	private RelativeLayout videoContainer;
	private RelativeLayout toolbar;// view of control
	private View surfaceParent;
	private Activity activity;
	private OnRestartListener surfaceReadyListener;
	private OnInfoListener errorListener;
	private OnCompletionListener completionListener;
	private OnErrorListener playErrorListener;
	private OnTimeChangedListener timeChangedListener;
	private UVEventListener eventListener;
	private UVInfoListener infoListener;

	/**
	 * Registered with the BaseActivity every time a player is built; it receives progress times
	 * and the ready surface.
	 */
	private BaseActivity.RenderListener playerCallback = null;
	private PlayData playData = PlayData.getInstance();

	private static VrVideoPlayer instance;

	private AspectRatio aspectRatio = AspectRatio.ORIGINAL;
	/**
	 * The video's own pixel size from onVideoSizeChanged; it is used only by the ORIGINAL ratio in
	 * fixed-size mode.
	 */
	private float originalWidth;
	private float originalHeight;
	/**
	 * When false, computeVideoSize fills the screen whatever the ratio, and the back button
	 * finishes the activity instead of rotating to portrait.
	 */
	private boolean fixedSize;
	/**
	 * Null until updateDuration sees a new duration; progress messages are dropped until then, so
	 * the time text never shows a missing total.
	 */
	private String durationText = null;

	/**
	 * Marks that the buffering image is shown because of state 3, so state 4 and onLoadCompleted
	 * hide it only once.
	 */
	private boolean resumeAfterBuffer;

	private Handler handler;

	/**
	 * 返回VrVideoPlayer的实例对象
	 */
	public static VrVideoPlayer getInstance() {
		// Lazy creation; the re-check inside the lock stops two threads that both saw null from
		// building two instances.
		if (instance == null) {
			synchronized (VrVideoPlayer.class) {
				if (instance == null) {
					instance = new VrVideoPlayer();
				}
			}
		}
		return instance;
	}

	private VrVideoPlayer() {
		// The no-argument Handler binds to the looper of the thread that calls the constructor, so
		// handleMessage, which touches views, runs on the thread that first calls getInstance.
		handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				switch (message.what) {
				case MSG_RESET:
					reopenPlayer();
					break;
				case MSG_PROGRESS: {
					// A negative position is ignored; for example arg1 = 65000 sets the bar to
					// 65000 and shows "00:01:05/" followed by the total.
					int progress = message.arg1;
					if (progress >= 0 && durationText != null) {
						seekBar.setProgress(progress);
						String current = formatTime((long) progress);
						timeText.setText(current + "/" + durationText);
					}
					break;
				}
				default:
					break;
				}
			}
		};
		initListeners();
	}

	private void initListeners() {
		eventListener = new UVEventListener() {

			@Override
			public void onStateChanged(int playerState) {
				// State 5 seeks back to 0 and reports the completion. State 3 shows the buffer animation only once started
				// and while playing, and sets resumeAfterBuffer. State 4 or onLoadCompleted then
				// hides it once.
				switch (playerState) {
				case 5:
					mediaPlayer.seekTo(0);
					if (completionListener != null) {
						completionListener.onCompletion(instance);
					}
					break;
				case 3:
					if (started && mediaPlayer != null
							&& mediaPlayer.isPlaying()) {
						resumeAfterBuffer = true;
						toggleBuffering(true);
					}
					break;
				case 4:
					// The duration is checked on every state 4, but updateDuration resets the bar
					// only when the duration differs from the bar's max.
					updateDuration();
					if (resumeAfterBuffer) {
						resumeAfterBuffer = false;
						toggleBuffering(false);
					}
					break;
				default:
					break;
				}
			}

			@Override
			public void onError(Exception error, int what) {
				Logger.d(TAG, "onError  what = " + error.getMessage());
				// The first 8 errors each schedule a reopenPlayer one second later through
				// retryDelayed(1000). The ninth reports, stops, clears playTime, zeroes the counter
				// and calls errorListener with (instance, 0, 0), then the error listener. errorListener
				// must have been set through setOnInfoListener before that call.
				if (errorRetryCount < 8) {
					retryDelayed(1000);
					errorRetryCount++;
				} else {
					Logger.d(TAG,
							"onError throw to mExternalOnErrorListener");
					reportAndPause();
					stop();
					reset();
					errorRetryCount = 0;
					errorListener.onInfo(instance, 0, 0);// 播放失败
					if (playErrorListener != null) {
						playErrorListener.onError(instance, what, 0);
					}
				}
			}

			@Override
			public void onVideoSizeChanged(int width, int height) {
				// The size is stored even when it is zero, but the layout is recomputed only for a
				// non-zero size, because the ORIGINAL ratio divides by the height.
				originalWidth = width;
				originalHeight = height;
				if (originalWidth != 0 && originalHeight != 0) {
					setAspectRatio(aspectRatio);
				}
			}

			@Override
			public void onGyroCtrl(int tap, String gyro) {

			}

			@Override
			public void onRenderTypeChanged(UVReaderType type) {

			}
		};
		infoListener = new UVInfoListener() {

			@Override
			public void onLoadStarted() {

			}

			@Override
			public void onLoadCompleted() {
				if (resumeAfterBuffer) {
					resumeAfterBuffer = false;
					toggleBuffering(false);
				}
				// The seek bar's max is the duration in milliseconds, so the buffered position in
				// milliseconds fits the same scale.
				seekBar.setSecondaryProgress((int) mediaPlayer
						.getBufferedPosition());
			}

			@Override
			public void onBandwidthSample(int elapsedMs, long bytes, long bitrateEstimate) {

			}

		};
		playerCallback = new BaseActivity.RenderListener() {

			@Override
			public void onProgress(long time) {
				// A time other than the last stored one is stored as playTime and copied into
				// PlayData.
				if (time != instance.getPreviousPosition()) {
					playTime = (int) time;
					playData.setPlayTime(playTime);
				}
				// The time listener is told only when countWatchTime returns true; the progress
				// message below is sent on every callback either way.
				if (countWatchTime() && timeChangedListener != null) {
					timeChangedListener.onTimeChanged(com.zalvafen.video.vr.utils.ActionType.TIME_CHANGED);
				}
				// The position is sent as arg1, truncated to int, and the Handler applies it to
				// the views on its own thread.
				android.os.Message message = handler.obtainMessage(0, (int) time, 0);
				message.what = MSG_PROGRESS;
				handler.sendMessage(message);
			}

			@Override
			public void onSurfaceReady(final Surface surface) {

				// An already initialized player gets the new surface at once, before the posted
				// full init runs.
				if (mediaPlayer != null && mediaPlayer.isInited()) {
					mediaPlayer.setSurface(surface);

				}

				// The full init is posted, so it runs after any setSurface above. It sets the
				// listeners, the surface and the selected URL as the source; onResume then
				// starts playback and started becomes true.
				handler.post(new Runnable() {
					@Override
					public void run() {
						try {
							mediaPlayer.initPlayer();
							mediaPlayer.setListener(eventListener);
							mediaPlayer.setSurface(surface);
							mediaPlayer.setInfoListener(infoListener);
							try {
								// The selected resolution's URL (a local path too) plays.
								mediaPlayer.setSource(UVMediaType.UVMEDIA_TYPE_MP4,
										playData.getPlayUrlNowSelect());
								mediaPlayer.onResume(activity);
								started = true;
								// The head time is in seconds and the play time in milliseconds.
								// For example, a head time of 90 with a stored time of 30000
								// resumes at 90000, while a stored time of 120000 resumes at
								// 120000. Live streams keep the value but never seek.
								if(playData.getHeadTime()>0&&playData.isNeedSkipCredits()){
									if(playData.getPlayTime()>playData.getHeadTime()*1000){
										playTime = playData.getPlayTime();
									}else{
										playTime = playData.getHeadTime()*1000;
									}
									if(!playData.isLive()){
										seekTo(playTime);
									}
								}else{
									// Without credit skipping, playback resumes at the stored
									// time, unless that time is 0 or the stream is live.
									playTime = playData.getPlayTime();
									if(playData.getPlayTime()!=0
											&&!playData.isLive()){
										seekTo(playData.getPlayTime());
									}
								}
							} catch (IllegalStateException e) {
								Logger.e("utovr", "media setSource failed");
								e.printStackTrace();
							}

						} catch (Exception e) {
							Logger.e("utovr", e.getMessage(), e);
						}
					}
				});
			}
		};
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	@Override
	public void start() {

		// Only an initialized player is resumed and then played; before the surface init, the call
		// does nothing.
		if (mediaPlayer != null && mediaPlayer.isInited()) {
			if (mediaPlayer != null && mediaPlayer.isInited()) {
				mediaPlayer.onResume(activity);
			}
			mediaPlayer.play();
		}
	}

	@Override
	public void stop() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
		}
	}

	/**
	 * Resumes the player's lifecycle with the activity without calling play.
	 */
	public void resume2() {

		if (mediaPlayer != null) {
			mediaPlayer.onResume(activity);
		}
	}
	/**
	 * Pauses through onPause rather than pause, clears the retry count, then queues the lag and
	 * watch-time reports.
	 */
	public void reportAndPause(){
		if (mediaPlayer != null) {
			mediaPlayer.onPause();
		}
		errorRetryCount = 0;

		// The 409 report needs reportSeconds of 30 or less and a non-empty content id. The 410
		// value is the whole seconds since playStartTime, e.g. 95400 ms gives "95". playStartTime
		// is not reset here, so repeated calls count from the last playNewVideo or reopenPlayer.
		if (reportSeconds <= 30) {
			if(!StringUtils.isEmpty(playData.getContentId())){
				ActionReport actionReportLag = new ActionReport(409, playData
					.getContentId());
			actionReportLag.setValue("" + reportSeconds);
			actionReportLag
					.setPlayType(PlayerFactory.getPlayerTypeIndex());
			ReportManager.getInstance().getReports().add(actionReportLag);
			reportSeconds = 0;
			}
		}

		// 上报播放时长
		if (playStartTime != 0) {
			// Unlike the 409 report, this one is queued even when the content id is empty.
			ActionReport actionReport = new ActionReport(410, playData
					.getContentId());
			actionReport
					.setValue("" + (int) ((System.currentTimeMillis() - playStartTime) / 1000L));
			actionReport.setPlayType(PlayerFactory.getPlayerTypeIndex());
			ReportManager.getInstance().getReports().add(actionReport);
		}

	
	}
	@Override
	public void pause() {
		// A plain pause with no reports, unlike reportAndPause.
		if (mediaPlayer != null) {
			mediaPlayer.pause();
		}
	}

	@Override
	public boolean isPlaying() {
		return mediaPlayer != null ? mediaPlayer.isPlaying() : false;

	}

	@Override
	public void reset() {
		// playTime is cleared only while a player exists; with no player, the value is kept.
		if (mediaPlayer != null) {
			playTime = 0;
		}
	}

	@Override
	public void release() {
		// Pending retries are dropped first, so a delayed MSG_RESET cannot rebuild a player after
		// release.
		handler.removeMessages(MSG_RESET);
		instance.stop();
		instance.reset();
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	@Override
	public int getPreviousPosition() {
		return playTime;
	}

	@Override
	public int getPosition() {
		// Returns 0 when there is no initialized player; the same holds for getDuration.
		return (mediaPlayer != null && mediaPlayer.isInited()) ? (int) mediaPlayer
				.getCurrentPosition() : 0;
	}

	@Override
	public int getDuration() {
		return (mediaPlayer != null && mediaPlayer.isInited()) ? (int) mediaPlayer
				.getDuration() : 0;
	}

	@Override
	public int getLoadingStartPosition() {
		return 0;
	}

	@Override
	public void seekTo(int msec) {
		if (mediaPlayer != null && mediaPlayer.isInited()) {
			mediaPlayer.seekTo(msec);
		}
	}

	@Override
	public void seekBy(boolean dir, int offset) {
		if (mediaPlayer != null && mediaPlayer.isInited()) {
			// The target is clamped to the range from 0 to the duration. For example, at 50000
			// with a duration of 60000, forward 15000 gives 60000; at 10000, back 15000 gives 0.
			int modeDirPlus = (dir ? (int) (mediaPlayer.getCurrentPosition()
					+ offset > mediaPlayer.getDuration() ? mediaPlayer
					.getDuration() : mediaPlayer.getCurrentPosition() + offset)
					: (int) (mediaPlayer.getCurrentPosition() - offset >= 0 ? mediaPlayer
							.getCurrentPosition() - offset : 0));
			seekTo(modeDirPlus);
		}
	}

	@Override
	public PlayerState getState() {
		return null;
	}

	@Override
	public void setNeedNotify(boolean needNotify) {
	}

	@Override
	public void setNotifyAt(boolean needNotify, int timestampMs) {
	}

	@Override
	public AspectRatio getAspectRatio() {
		return aspectRatio;
	}

	@Override
	public void setAspectRatio(AspectRatio aspectRatio) {

		// The new ratio is stored first because computeVideoSize reads the field, not the
		// argument.
		switch (aspectRatio) {
		case ORIGINAL:
			this.aspectRatio = AspectRatio.ORIGINAL;
			break;
		case FOUR_RATIO_THREE:
			this.aspectRatio = AspectRatio.FOUR_RATIO_THREE;
			break;
		case SIXTEEN_RATIO_NINE:
			this.aspectRatio = AspectRatio.SIXTEEN_RATIO_NINE;
			break;
		case FULL: {
			this.aspectRatio = AspectRatio.FULL;
			break;
		}
		}
		applyLayout();
	}

	private void applyLayout() {
		computeVideoSize();
		setVideoSize(videoWidth, videoHeight);
	}

	private void computeVideoSize() {

		// Example for a 1920x1080 screen (ratio 1.78). A 1440x1080 video with ORIGINAL is fitted
		// by height to 1440x1080, and a 1920x800 video is fitted by width to 1920x800.
		// FOUR_RATIO_THREE gives a height of 1080 - 216 = 864 and a width of 1152, and
		// SIXTEEN_RATIO_NINE gives 1536x864, using integer division.
		if (fixedSize) {
			float surfaceContainScale = (float) screenWidth
					/ (float) screenHeight;
			float originalScale = originalWidth / originalHeight;
			Logger.i("MediaplayerVrNew", "surfaceContainScale = "
					+ surfaceContainScale + "originalScale" + originalScale);
			switch (aspectRatio) {
			case ORIGINAL: {
				if (surfaceContainScale > originalScale) {
					videoHeight = screenHeight;
					float scale = originalScale;
					videoWidth = (int) (scale * videoHeight);
				} else {
					videoWidth = screenWidth;
					videoHeight = (int) (videoWidth / originalScale);
				}
				break;
			}
			case FOUR_RATIO_THREE: {
				videoHeight = screenHeight - (screenHeight / 5);
				videoWidth = videoHeight * 4 / 3;
				break;
			}
			case SIXTEEN_RATIO_NINE:
				videoHeight = screenHeight - (screenHeight / 5);
				videoWidth = videoHeight * 16 / 9;
				break;
			case FULL: {
				videoHeight = screenHeight;
				videoWidth = screenWidth;
				break;
			}
			}
		} else {
			videoHeight = screenHeight;
			videoWidth = screenWidth;
		}
		Logger.i("MediaplayerVrNew", "mVideoWidth = " + videoWidth
				+ "mVideoHeight = " + videoHeight);
	}

	/**
	 * Returns the screen width, the same value as getSurfaceContainerWidth; getVideoHeight3
	 * likewise returns the screen height.
	 */
	public int getVideoWidth3() {
		return screenWidth;
	}

	public int getVideoHeight3() {
		return screenHeight;
	}

	/**
	 * Returns the size computed by computeVideoSize, not the video's own pixel size.
	 */
	public int getVideoLayoutWidth() {
		return videoWidth;
	}

	public int getVideoLayoutHeight() {
		return videoHeight;
	}

	@Override
	public int getSurfaceContainerWidth() {
		return screenWidth;
	}

	@Override
	public int getSurfaceContainerHeight() {
		return screenHeight;
	}

	/**
	 * Returns quietly if bindViews has not supplied a container and activity, or if PlayData has
	 * no selected URL. The source and start are set later in onSurfaceReady, not here.
	 */
	@Override
	public void playNewVideo() {
		if (videoContainer == null) {
			return;
		}
		if (playData.getPlayUrlNowSelect() == null) {
			return;
		}
		if (activity == null) {
			return;
		}
		((BaseActivity) activity).setRenderListener(playerCallback);
		if (mediaPlayer != null) {
			// Reports go before release, so the old session's watch time is measured from its own
			// playStartTime.
			reportAndPause();
			release();
			mediaPlayer = new UVMediaPlayer((BaseActivity) activity,
					videoContainer);
		} else {
			mediaPlayer = new UVMediaPlayer((BaseActivity) activity,
					videoContainer);
		}
		mediaPlayer.setToolbar(toolbar, null, null);
		reportPlayUrl(playData.getPlayUrlNowSelect());
		reportSeconds = 0;
		playStartTime = System.currentTimeMillis();
	}

	/**
	 * Unlike playNewVideo, this releases the old player without reporting, sends no URL report and does not check
	 * activity, which bindViews must already have set.
	 */
	public void reopenPlayer() {
		if (videoContainer == null) {
			return;
		}
		if (playData.getPlayUrlNowSelect() == null) {
			return;
		}

		((BaseActivity) activity).setRenderListener(playerCallback);
		if (mediaPlayer != null) {
			mediaPlayer.onPause();
			// reset clears playTime, but PlayData keeps the last position copied in onProgress, so
			// the rebuilt player resumes there in onSurfaceReady.
			reset();
			mediaPlayer.release();
			mediaPlayer = new UVMediaPlayer((BaseActivity) activity,
					videoContainer);
		} else {
			mediaPlayer = new UVMediaPlayer((BaseActivity) activity,
					videoContainer);
		}
		mediaPlayer.setToolbar(toolbar, null, null);

		reportSeconds = 0;
		playStartTime = System.currentTimeMillis();

	}

	/**
	 * Queues a 403 report with no content id and records the current time as the session's last
	 * play time.
	 */
	private void reportPlayUrl(String playUrl) {
		ActionReport actionReport = new ActionReport(403,
				null);
		// A URL longer than 100 characters is reported as its first 100. playNewVideo passes only a
		// non-null URL.
		if (playUrl.length() > 100) {
			playUrl = playUrl.substring(0, 100);
		}
		actionReport.setUrl(playUrl);
		ReportManager.getInstance().getReports().add(actionReport);
		UserSession.getInstance().setLastPlayTime(System.currentTimeMillis());
	}

	/**
	 * The fields must be set before initToolbar, which looks up views in the toolbar and in the
	 * holder's parent; the restart listener and the layout come after that. The holder's parent
	 * must be a View.
	 */
	public void bindViews(RelativeLayout videoHolder,
			RelativeLayout ctrlContainer, Activity act) {
		activity = act;
		videoContainer = videoHolder;
		surfaceParent = (View) videoHolder.getParent();
		toolbar = ctrlContainer;
		initToolbar();
		notifySurfaceReady();
		updateLayout();
	}

	private void initToolbar() {
		gyroButton = (ToggleButton) toolbar
				.findViewById(R.id.video_toolbar_btn_gyro);
		screenButton = (ToggleButton) toolbar
				.findViewById(R.id.video_toolbar_btn_screen);
		playPauseButton = (ToggleButton) toolbar
				.findViewById(R.id.video_toolbar_btn_playpause);
		fullScreenButton = (ToggleButton) toolbar
				.findViewById(R.id.video_toolbar_btn_screen_full);
		seekBar = (SeekBar) toolbar.findViewById(R.id.video_toolbar_time_seekbar);
		// The buffering image belongs to the video area, not the toolbar, so it is looked up in
		// surfaceParent.
		bufferImage = (ImageView) surfaceParent.findViewById(R.id.video_imgBuffer);

		timeText = (TextView) toolbar.findViewById(R.id.video_toolbar_time_tv);
		backButton = (ToggleButton) toolbar.findViewById(R.id.video_toolbar_btn_back);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// In fixed-size mode, back only rotates to portrait; otherwise it closes the
				// activity.
				if (fixedSize) {
					if (activity != null) {
						activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					}
				} else {
					if (activity != null) {
						activity.finish();
					}
				}
			}
		});
		gyroButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Works only while playing; it flips the player's own gyro state and mirrors it on
				// the button.
				if (mediaPlayer != null && mediaPlayer.isPlaying()) {
					gyroEnabled = !mediaPlayer.isGyroEnabled();
					mediaPlayer.setGyroEnabled(gyroEnabled);
					gyroButton.setChecked(gyroEnabled);
				}
			}
		});

		screenButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (mediaPlayer != null && mediaPlayer.isPlaying()) {
					// Turning dual screen on forces the gyro on and locks the gyro button; turning
					// it off sets the gyro off and unlocks the button.
					dualScreenEnabled = !mediaPlayer.isDualScreenEnabled();
					mediaPlayer.setDualScreenEnabled(dualScreenEnabled);
					gyroEnabled = dualScreenEnabled;
					if (dualScreenEnabled) {
						mediaPlayer.setGyroEnabled(true);
						gyroButton.setChecked(true);
						gyroButton.setEnabled(false);
					} else {
						mediaPlayer.setGyroEnabled(false);
						gyroButton.setChecked(false);
						gyroButton.setEnabled(true);
					}
				}
			}
		});
		playPauseButton
				.setOnClickListener(new ToggleButton.OnClickListener() {
					@Override
					public void onClick(View v) {
						ToggleButton toggle = (ToggleButton) v;
						// A checked button means paused, so checking it pauses and unchecking it
						// plays.
						if (toggle.isChecked()) {
							if (mediaPlayer != null && mediaPlayer.isInited()) {
								mediaPlayer.pause();
							}
						} else {
							if (mediaPlayer != null && mediaPlayer.isInited()) {
								mediaPlayer.play();
							}
						}
					}
				});

		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// The seek happens only when the thumb is released; the progress is already in
				// milliseconds because the bar's max is the duration.
				if (mediaPlayer != null && mediaPlayer.isInited()) {
					mediaPlayer.seekTo(seekBar.getProgress());
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
			}
		});
		fullScreenButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (activity != null) {
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}
			}
		});
	}

	private void notifySurfaceReady() {
		if (surfaceReadyListener != null) {
			surfaceReadyListener.resumePlaybackIfReady();
		}
	}

	/**
	 * Sets surfaceParent to the screen size with RelativeLayout parameters, then recomputes the
	 * video size for the stored ratio.
	 */
	private void updateLayout() {
		if (videoContainer != null) {
			surfaceParent.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth,
					screenHeight));
		}
		setAspectRatio(aspectRatio);
		setVideoSize(videoWidth, videoHeight);
	}

	/**
	 * Forces FULL, which also becomes the stored ratio for later updateLayout calls.
	 */
	private void setFullLayout() {
		if (videoContainer != null) {
			surfaceParent.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth,
					screenHeight));
		}
		setAspectRatio(AspectRatio.FULL);
	}

	/**
	 * Ignored until bindViews has set the container.
	 */
	public void setVideoSize(int width, int height) {
		if (videoContainer != null) {
			setVideoWidth(width);
			setVideoHeight(height);
		}
	}

	public void setVideoWidth(int width) {
		this.videoWidth = width;
	}

	public void setVideoHeight(int height) {
		this.videoHeight = height;
	}

	public void setScreenWidth(int width) {
		this.screenWidth = width;
	}

	public void setScreenHeight(int height) {
		this.screenHeight = height;
	}

	@Override
	public void setOnPlayListener(OnPlayListener listener) {
		
	}

	@Override
	public void setOnBufferingListener(OnBufferingListener listener) {
		
	}

	@Override
	public void setOnCompletionListener(OnCompletionListener listener) {
		completionListener = listener;
	}

	@Override
	public void setOnInfoListener(OnInfoListener listener) {
		errorListener = listener;
	}

	@Override
	public void setOnAudioChangeListener(OnAudioChangeListener listener) {
		
	}

	@Override
	public void setOnSeekListener(OnSeekCompleteListener listener) {
		
	}

	@Override
	public void setOnPauseListener(OnPauseListener listener) {
		
	}

	@Override
	public void setOnErrorListener(OnErrorListener listener) {
		playErrorListener = listener;
	}

	@Override
	public void setOnStatusListener(OnStatusListener listener) {
		
	}

	@Override
	public void setOnPreparedListener(OnPreparedListener listener) {
		
	}

	@Override
	public void setOnSurfaceChangeListener(OnSurfaceChangeListener listener) {
		
	}

	@Override
	public void setOnBitrateListener(OnBitrateListener listener) {
		
	}

	@Override
	public void setOnStartListener(OnStartListener listener) {
		
	}

	@Override
	public void setOnProgressListener(OnProgressListener listener) {
		
	}

	@Override
	public void setOnViewTouchEventListener(OnViewTouchEventListener listener) {
		
	}

	@Override
	public void setOnViewTapListener(OnViewTapListener listener) {
		
	}

	@Override
	public void setOnViewClickListener(OnViewClickListener listener) {
		
	}

	@Override
	public void setOnViewLongPressListener(OnViewLongPressListener listener) {
		
	}

	@Override
	public void setOnScaleListener(OnScaleListener listener) {
		
	}

	@Override
	public void setOnScaleStartListener(OnScaleStartListener listener) {
		
	}

	@Override
	public void setOnRestartListener(OnRestartListener listener) {
		surfaceReadyListener = listener;
	}

	@Override
	public void setOnStopListener(OnStopListener listener) {
		
	}

	@Override
	public OnTimeChangedListener getTimeChangedListener() {
		return timeChangedListener;
	}

	@Override
	public void setOnTimeChangedListener(OnTimeChangedListener listener) {
		timeChangedListener = listener;
	}

	@Override
	public void setDisplay(SurfaceHolder surfaceHolder) {
		
	}

	@Override
	public void retry() {
		// Rebuilds the player at once through the Handler.
		handler.sendEmptyMessage(MSG_RESET);
	}

	@Override
	public void retryDelayed(int delay) {
		// Rebuilds the player after the delay in milliseconds; onError passes 1000.
		handler.sendEmptyMessageDelayed(MSG_RESET, delay);
	}

	@Override
	public void attachView(VideoView videoContainer) {
	}

	@Override
	public void setSize(int screenWidth, int screenHeight, boolean fixed) {
		Logger.i(TAG, "setFixedSize SCREEN_WIDTH = " + screenWidth
				+ "SCREEN_HEIGHT =" + screenHeight);
		fixedSize = fixed;
		updateToolbarVisibility(fixed);
		setScreenWidth(screenWidth);
		setScreenHeight(screenHeight);
		updateLayout();
	}

	public void setFullSize(int screenWidth, int screenHeight, boolean fixed) {
		fixedSize = fixed;
		updateToolbarVisibility(fixed);
		setScreenWidth(screenWidth);
		setScreenHeight(screenHeight);
		setFullLayout();
	}

	@Override
	public boolean isSurfaceViewCreated() {
		return true;
	}

	@Override
	public void setTouchEnabled(boolean enabled) {
	}

	/**
	 * Returns early while the buttons are still null, that is, before bindViews has run
	 * initToolbar. Leaving full mode also turns off the gyro and dual screen when a player exists.
	 */
	public void updateToolbarVisibility(boolean full) {
		if (fullScreenButton == null || screenButton == null
				|| gyroButton == null) {
			return;
		}

		if (full) {
			fullScreenButton.setVisibility(View.GONE);
			screenButton.setVisibility(View.VISIBLE);
			gyroButton.setVisibility(View.VISIBLE);
		} else {
			// 将全景视频设置为普通模式
			if (mediaPlayer != null) {
				mediaPlayer.setGyroEnabled(false);
				mediaPlayer.setDualScreenEnabled(false);
				gyroButton.setChecked(false);
				screenButton.setChecked(false);
			}
			fullScreenButton.setVisibility(View.VISIBLE);
			screenButton.setVisibility(View.GONE);
			gyroButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Only a change in duration resets the bar; for example, a 3725000 ms video sets max to
	 * 3725000 and shows "00:00:00/01:02:05".
	 */
	public void updateDuration() {
		int duration = 0;
		if (mediaPlayer != null) {
			duration = (int) mediaPlayer.getDuration();
		}
		if (duration != seekBar.getMax()) {
			seekBar.setProgress(0);
			seekBar.setMax(duration);
			durationText = formatTime(duration);
			timeText.setText("00:00:00" + "/" + durationText);
		}
	}

	private void toggleBuffering(boolean enable) {
		if (enable) {
			startBufferAnimation(bufferImage, R.anim.play_buffer_anim);
		} else {
			stopBufferAnimation(bufferImage);
		}
	}

	/**
	 * Hours appear only from 60 minutes up, and below that the literal "00" is printed. For
	 * example, 125000 gives "00:02:05" and 3725000 gives "01:02:05".
	 */
	public String formatTime(long timeMs) {
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		calendar.setTimeInMillis(timeMs);
		SimpleDateFormat sdf = null;
		if (timeMs / (60 * 1000) >= 60) {
			sdf = new SimpleDateFormat("HH:mm:ss");
		} else {
			sdf = new SimpleDateFormat("00:mm:ss");
		}
		// the value is a duration, so it must not be shifted by the local time zone
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		String date = sdf.format(calendar.getTime());
		return date;
	}
	
	/**
	 * If the resource is not an AnimationDrawable, the cast fails, the trace is printed and the
	 * image stays visible without animating.
	 */
	public void startBufferAnimation(ImageView imgBuffer, int animId) {
		imgBuffer.setVisibility(View.VISIBLE);

		try {
			imgBuffer.setImageResource(animId);

			AnimationDrawable animDrawable = (AnimationDrawable) imgBuffer.getDrawable();
			animDrawable.start();
		} catch (ClassCastException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The image is hidden even when the cast fails.
	 */
	public void stopBufferAnimation(ImageView imgBuffer) {
		try {
			AnimationDrawable animDrawable = (AnimationDrawable) imgBuffer.getDrawable();
			animDrawable.stop();
		} catch (ClassCastException e) {
			e.printStackTrace();
		}

		imgBuffer.setVisibility(View.GONE);
	}
}
