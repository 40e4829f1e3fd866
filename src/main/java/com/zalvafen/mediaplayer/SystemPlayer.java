/*
 * Plays the URL selected in PlayData with android.media.MediaPlayer through one shared instance,
 * and relays its events to many optional listeners. playNewVideo releases any old player, prepares
 * a new one asynchronously and, once it is prepared, seeks to the saved or credits-skipping start
 * and starts. While it is prepared and playing, a tick on the main-looper handler polls the
 * position every 500 ms, writes it back to PlayData, fires the position, watch-time and one-shot
 * time listeners, and ends playback early at the tail credits. Most controls act only in PREPARED.
 * attachView wires the surface callbacks and turns touches into tap, long-press and
 * single-direction scroll callbacks.
 */
package com.zalvafen.mediaplayer;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import com.zalvafen.mediaplayer.data.PlayData;
import com.zalvafen.video.vr.utils.Logger;

/**
 * The system player: android.media.MediaPlayer drawing into the VideoView.
 */
public class SystemPlayer extends BasePlayer {

	private static final String TAG = "SystemPlayer";
	private static final int TICK_MS = 500;
	private static SystemPlayer instance;

	/** When the current buffering started; the fragment clears it. */
	public long bufferStartTime;

	/**
	 * Runs the tick and the retry runnables on the main thread. release empties it with
	 * removeCallbacksAndMessages(null).
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final PlayData playData = PlayData.getInstance();
	private MediaPlayer mediaPlayer;
	private SurfaceHolder surfaceHolder;
	private boolean surfaceCreated;
	/**
	 * PREPARE while prepareAsync runs, PREPARED after onPrepared, IDLE after stop or reset, ERROR
	 * after a failure.
	 */
	private PlayerState state = PlayerState.IDLE;
	private AspectRatio aspectRatio = AspectRatio.ORIGINAL;
	/**
	 * The last known position in ms. It survives stop, so getPreviousPosition still returns it,
	 * until reset zeroes it.
	 */
	private int currentPosition;
	private int duration;
	/**
	 * The last requested seek, stored even when the seek itself is dropped because the player is
	 * not prepared.
	 */
	private int seekTarget;
	private int containerWidth;
	private int containerHeight;
	/**
	 * needNotify and notifyTimestamp make a one-shot alarm: the tick fires timeUpListener once and
	 * clears needNotify.
	 */
	private boolean needNotify;
	private int notifyTimestamp;
	/**
	 * False by default. touchListener still sees raw events, but no gestures are detected until
	 * this is set.
	 */
	private boolean touchEnabled;

	private OnBufferingListener bufferingListener;
	private OnCompletionListener completionListener;
	private OnAudioChangeListener positionListener;
	private OnSeekCompleteListener durationListener;
	private OnInfoListener infoListener;
	private OnErrorListener errorListener;
	private OnStatusListener statusListener;
	private OnViewTapListener tapListener;
	private OnViewClickListener doubleTapListener;
	private OnViewLongPressListener longPressListener;
	private OnScaleListener horizontalListener;
	private OnScaleStartListener verticalListener;
	private OnViewTouchEventListener touchListener;
	private OnStartListener startListener;
	private OnPauseListener playStateListener;
	private OnPreparedListener preparedListener;
	private OnProgressListener progressListener;
	private OnBitrateListener timeUpListener;
	private OnPlayListener playListener;
	private OnRestartListener surfaceReadyListener;
	private OnSurfaceChangeListener surfaceListener;
	private OnStopListener stopListener;
	private OnTimeChangedListener timeChangedListener;

	public static synchronized SystemPlayer getInstance() {
		if (instance == null) {
			instance = new SystemPlayer();
		}
		return instance;
	}

	/**
	 * Does its work only while prepared and playing, but reposts itself in every other case too,
	 * so the loop keeps polling through pauses.
	 */
	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			if (mediaPlayer != null && state == PlayerState.PREPARED && mediaPlayer.isPlaying()) {
				currentPosition = mediaPlayer.getCurrentPosition();
				playData.setPlayTime(currentPosition);
				if (countWatchTime() && timeChangedListener != null) {
					timeChangedListener.onTimeChanged(com.zalvafen.video.vr.utils.ActionType.TIME_CHANGED);
				}
				if (positionListener != null) {
					positionListener.onPositionChanged(currentPosition);
				}
				// With notifyTimestamp 30000 and ticks at 29800 and 30300 ms, the listener fires
				// once, at 30300.
				if (needNotify && currentPosition >= notifyTimestamp && timeUpListener != null) {
					needNotify = false;
					timeUpListener.onPositionReached(currentPosition);
				}
				// tailTime is in seconds and the position in ms. A tailTime of 1200 ends playback
				// at 1,200,000 ms, and the return ends the loop without reposting.
				if (playData.isNeedSkipCredits() && playData.getTailTime() > 0
						&& currentPosition >= playData.getTailTime() * 1000) {
					onMediaCompleted();
					return;
				}
			}
			// Only stop, release, onMediaCompleted and the error listener remove this callback.
			handler.postDelayed(this, TICK_MS);
		}
	};

	/**
	 * Pauses instead of stopping, so state stays PREPARED and a later seekTo or start still works.
	 * Shared by natural completion and the credits skip.
	 */
	private void onMediaCompleted() {
		handler.removeCallbacks(tick);
		if (mediaPlayer != null) {
			mediaPlayer.pause();
		}
		notifyPlayState();
		if (completionListener != null) {
			completionListener.onCompletion(this);
		}
	}

	private void notifyPlayState() {
		if (playStateListener != null) {
			playStateListener.onPlayStateChanged();
		}
	}

	/** The start position: the saved time, or the end of the head when skipping credits. */
	private int startPosition() {
		// Live streams start at 0. Other content starts at the saved play time.
		int start = playData.isLive() ? 0 : playData.getPlayTime();
		// With headTime 90 s, skipping on and a saved 10,000 ms, the start becomes 90,000. A saved
		// 120,000 stays as it is.
		if (playData.getHeadTime() > 0 && playData.isNeedSkipCredits() && start < playData.getHeadTime() * 1000) {
			start = playData.getHeadTime() * 1000;
		}
		return start;
	}

	@Override
	public void playNewVideo() {
		String url = playData.getPlayUrlNowSelect();
		// With no selected URL, nothing changes and the old player keeps playing.
		if (url == null) {
			return;
		}
		// Cancels the tick and any pending retry, saves the position, and frees the previous
		// MediaPlayer before the new one is made.
		release();
		mediaPlayer = new MediaPlayer();
		state = PlayerState.PREPARE;
		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				state = PlayerState.PREPARED;
				duration = mp.getDuration();
				if (statusListener != null) {
					statusListener.onBufferingEnd();
				}
				if (durationListener != null) {
					durationListener.onDurationChanged(duration);
				}
				if (preparedListener != null) {
					preparedListener.onPrepared(SystemPlayer.this);
				}
				int start = startPosition();
				// Seeks only strictly inside the clip. A saved time at or past the end, or a
				// duration of 0 or less, plays from the beginning.
				if (start > 0 && start < duration) {
					seekTo(start);
				}
				start();
			}
		});
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				onMediaCompleted();
			}
		});
		mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				state = PlayerState.ERROR;
				handler.removeCallbacks(tick);
				if (errorListener != null) {
					errorListener.onError(SystemPlayer.this, what, extra);
				}
				// Returning true marks the error handled, so MediaPlayer does not also call the
				// completion listener.
				return true;
			}
		});
		mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				// Without an infoListener, this reports the event as not handled.
				return infoListener != null && infoListener.onInfo(SystemPlayer.this, what, extra);
			}
		});
		try {
			mediaPlayer.setDataSource(url);
			// When no surface exists yet, surfaceCreated attaches it later through setDisplay.
			if (surfaceHolder != null) {
				mediaPlayer.setDisplay(surfaceHolder);
			}
			// Stamped before prepareAsync, so the buffering time counts from here until the
			// fragment clears it.
			bufferStartTime = System.currentTimeMillis();
			if (statusListener != null) {
				statusListener.onBufferingStart(0);
			}
			if (startListener != null) {
				startListener.onPlayStart();
			}
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			Logger.e(TAG, "cannot play " + url, e);
			state = PlayerState.ERROR;
			if (errorListener != null) {
				errorListener.onError(this, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
			}
		}
	}

	@Override
	public void start() {
		if (mediaPlayer != null && state == PlayerState.PREPARED) {
			mediaPlayer.start();
			// Removing before posting keeps one tick loop, however often start is called.
			handler.removeCallbacks(tick);
			handler.post(tick);
			notifyPlayState();
			if (playListener != null) {
				playListener.onPlay();
			}
		}
	}

	@Override
	public void pause() {
		// Only an actually playing player is paused, and the position is saved at that moment.
		if (mediaPlayer != null && state == PlayerState.PREPARED && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			currentPosition = mediaPlayer.getCurrentPosition();
			notifyPlayState();
		}
	}

	@Override
	public void stop() {
		// The tick is removed even when the player is not prepared.
		handler.removeCallbacks(tick);
		if (mediaPlayer != null && state == PlayerState.PREPARED) {
			currentPosition = mediaPlayer.getCurrentPosition();
			mediaPlayer.stop();
			// After stop, MediaPlayer needs preparing again, so IDLE blocks start until
			// playNewVideo runs.
			state = PlayerState.IDLE;
			if (stopListener != null) {
				stopListener.onStopped();
			}
		}
	}

	@Override
	public void reset() {
		currentPosition = 0;
		duration = 0;
		seekTarget = 0;
		state = PlayerState.IDLE;
	}

	@Override
	public void release() {
		// The order matters: stop saves the position and tells stopListener, then reset zeroes the
		// fields, then the native player is freed.
		handler.removeCallbacksAndMessages(null);
		stop();
		reset();
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	@Override
	public void retry() {
		// Posting runs playNewVideo on the main thread after the current message, even when retry
		// is called from a player callback.
		handler.post(new Runnable() {
			@Override
			public void run() {
				playNewVideo();
			}
		});
	}

	@Override
	public void retryDelayed(int delayMs) {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				playNewVideo();
			}
		}, delayMs);
	}

	@Override
	public void seekTo(int msec) {
		// The target is always recorded, but a player that is not prepared ignores the seek.
		seekTarget = msec;
		if (mediaPlayer != null && state == PlayerState.PREPARED) {
			mediaPlayer.seekTo(msec);
			// Set at once, so getPosition and getPreviousPosition show the target before the
			// player reports it.
			currentPosition = msec;
			if (progressListener != null) {
				progressListener.onSeekProgress(msec, true);
			}
		}
	}

	@Override
	public void seekBy(boolean forward, int offsetMs) {
		// From 5000 ms, a 10000 ms backward step gives -5000, which is clamped to 0. Before
		// prepare, duration is 0, so every result clamps to 0.
		int position = getPosition() + (forward ? offsetMs : -offsetMs);
		seekTo(Math.max(0, Math.min(position, getDuration())));
	}

	@Override
	public int getPosition() {
		// Refreshes from the player only when prepared. Otherwise it returns the cached value.
		if (mediaPlayer != null && state == PlayerState.PREPARED) {
			currentPosition = mediaPlayer.getCurrentPosition();
		}
		return currentPosition;
	}

	@Override
	public int getPreviousPosition() {
		return currentPosition;
	}

	@Override
	public int getDuration() {
		return duration;
	}

	@Override
	public int getLoadingStartPosition() {
		return seekTarget;
	}

	@Override
	public int getSurfaceContainerWidth() {
		return containerWidth;
	}

	@Override
	public int getSurfaceContainerHeight() {
		return containerHeight;
	}

	@Override
	public void setSize(int width, int height, boolean fixed) {
		containerWidth = width;
		containerHeight = height;
	}

	@Override
	public boolean isPlaying() {
		return mediaPlayer != null && state == PlayerState.PREPARED && mediaPlayer.isPlaying();
	}

	@Override
	public boolean isSurfaceViewCreated() {
		return surfaceCreated;
	}

	@Override
	public PlayerState getState() {
		return state;
	}

	@Override
	public void setNeedNotify(boolean notify) {
		needNotify = notify;
	}

	@Override
	public void setNotifyAt(boolean notify, int timestamp) {
		needNotify = notify;
		notifyTimestamp = timestamp;
	}

	@Override
	public void setTouchEnabled(boolean enabled) {
		touchEnabled = enabled;
	}

	@Override
	public void setAspectRatio(AspectRatio ratio) {
		aspectRatio = ratio;
	}

	@Override
	public AspectRatio getAspectRatio() {
		return aspectRatio;
	}

	@Override
	public void setDisplay(SurfaceHolder holder) {
		surfaceHolder = holder;
		if (mediaPlayer != null && holder != null) {
			mediaPlayer.setDisplay(holder);
		}
	}

	@Override
	public void attachView(VideoView view) {
		view.setVisibility(View.VISIBLE);
		view.getHolder().addCallback(this);
		// A surface that is already valid gets no new surfaceCreated callback, so it is attached
		// here directly.
		if (view.getHolder().getSurface() != null && view.getHolder().getSurface().isValid()) {
			surfaceCreated(view.getHolder());
		}
		final GestureDetector detector = new GestureDetector(view.getContext(),
				new GestureDetector.SimpleOnGestureListener() {
					private boolean horizontal;

					@Override
					public boolean onDown(MotionEvent e) {
						// Returning true on down is what makes GestureDetector deliver the later
						// scroll and tap events.
						return true;
					}

					@Override
					public boolean onSingleTapConfirmed(MotionEvent e) {
						return tapListener != null && tapListener.onViewTap(view);
					}

					@Override
					public boolean onDoubleTap(MotionEvent e) {
						if (doubleTapListener != null) {
							doubleTapListener.onViewDoubleTap(view);
						}
						return true;
					}

					@Override
					public void onLongPress(MotionEvent e) {
						if (longPressListener != null) {
							longPressListener.onViewLongPress(view);
						}
					}

					@Override
					public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
						// The direction is fixed within the first 50 ms after the down event and
						// reused after that. A scroll with dx -12 and dy 3 at 20 ms is horizontal.
						if (e1 != null && e2.getEventTime() - e1.getEventTime() < 50) {
							horizontal = Math.abs(dx) > Math.abs(dy);
						}
						if (horizontal && horizontalListener != null) {
							// A horizontal scroll passes only dx, and a vertical one only dy.
							horizontalListener.onScroll(view, dx);
						} else if (!horizontal && verticalListener != null) {
							verticalListener.onScroll(view, dy);
						}
						return true;
					}
				});
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (touchListener != null) {
					touchListener.onViewTouchEvent(v, event);
				}
				// With touch disabled, the raw listener has already run, and returning false lets
				// the view pass the event on.
				if (!touchEnabled) {
					return false;
				}
				boolean handled = detector.onTouchEvent(event);
				// Every ACTION_UP ends both scroll listeners, whichever direction was used, even
				// after a plain tap.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (horizontalListener != null) {
						horizontalListener.onScrollEnd();
					}
					if (verticalListener != null) {
						verticalListener.onScrollEnd();
					}
				}
				return handled;
			}
		});
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Attaches the new surface to any current player, then lets surfaceReadyListener resume
		// playback.
		surfaceCreated = true;
		setDisplay(holder);
		if (surfaceReadyListener != null) {
			surfaceReadyListener.resumePlaybackIfReady();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if (surfaceListener != null) {
			surfaceListener.onSurfaceChanged(holder, width, height);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceCreated = false;
		// Cleared so the next playNewVideo does not hand a destroyed surface to the new player.
		surfaceHolder = null;
		if (surfaceListener != null) {
			surfaceListener.onSurfaceDestroyed(holder);
		}
	}

	@Override
	public void setOnBufferingListener(OnBufferingListener l) {
		bufferingListener = l;
	}

	@Override
	public void setOnCompletionListener(OnCompletionListener l) {
		completionListener = l;
	}

	@Override
	public void setOnAudioChangeListener(OnAudioChangeListener l) {
		positionListener = l;
	}

	@Override
	public void setOnSeekListener(OnSeekCompleteListener l) {
		durationListener = l;
		// A listener set after prepare is told the known duration at once.
		if (l != null && duration > 0) {
			l.onDurationChanged(duration);
		}
	}

	@Override
	public void setOnInfoListener(OnInfoListener l) {
		infoListener = l;
	}

	@Override
	public void setOnErrorListener(OnErrorListener l) {
		errorListener = l;
	}

	@Override
	public void setOnStatusListener(OnStatusListener l) {
		statusListener = l;
	}

	@Override
	public void setOnViewTapListener(OnViewTapListener l) {
		tapListener = l;
	}

	@Override
	public void setOnViewClickListener(OnViewClickListener l) {
		doubleTapListener = l;
	}

	@Override
	public void setOnViewLongPressListener(OnViewLongPressListener l) {
		longPressListener = l;
	}

	@Override
	public void setOnScaleListener(OnScaleListener l) {
		horizontalListener = l;
	}

	@Override
	public void setOnScaleStartListener(OnScaleStartListener l) {
		verticalListener = l;
	}

	@Override
	public void setOnViewTouchEventListener(OnViewTouchEventListener l) {
		touchListener = l;
	}

	@Override
	public void setOnStartListener(OnStartListener l) {
		startListener = l;
	}

	@Override
	public void setOnPauseListener(OnPauseListener l) {
		// Told by start, pause and onMediaCompleted, through notifyPlayState.
		playStateListener = l;
	}

	@Override
	public void setOnPreparedListener(OnPreparedListener l) {
		preparedListener = l;
	}

	@Override
	public void setOnProgressListener(OnProgressListener l) {
		progressListener = l;
	}

	@Override
	public void setOnBitrateListener(OnBitrateListener l) {
		// Receives the one-shot position alarm armed by setNeedNotify or setNotifyAt.
		timeUpListener = l;
	}

	@Override
	public void setOnPlayListener(OnPlayListener l) {
		playListener = l;
	}

	@Override
	public void setOnRestartListener(OnRestartListener l) {
		// Called from surfaceCreated each time a surface becomes available.
		surfaceReadyListener = l;
	}

	@Override
	public void setOnSurfaceChangeListener(OnSurfaceChangeListener l) {
		surfaceListener = l;
	}

	@Override
	public void setOnStopListener(OnStopListener l) {
		stopListener = l;
	}

	@Override
	public void setOnTimeChangedListener(OnTimeChangedListener l) {
		timeChangedListener = l;
	}

	@Override
	public OnTimeChangedListener getOnTimeChangedListener() {
		return timeChangedListener;
	}
}
