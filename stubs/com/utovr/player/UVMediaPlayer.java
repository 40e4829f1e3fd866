package com.utovr.player;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.widget.RelativeLayout;

import com.zalvafen.stubs.media.PlaybackClock;
import com.zalvafen.video.vr.BaseActivity;

/**
 * Stand-in for the UtoVR SDK's player, a native 360-degree renderer that can't be had here. It
 * draws and decodes nothing: once built it hands the host activity a render surface (as the SDK
 * does through the activity), then plays its source from a clock (PlaybackClock), reporting state
 * 3 (buffering), 4 (ready) and 5 (ended), errors, and the position to the activity.
 */
public class UVMediaPlayer {

	private static final int STATE_BUFFERING = 3;
	private static final int STATE_READY = 4;
	private static final int STATE_ENDED = 5;

	private final BaseActivity activity;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private UVEventListener listener;
	private UVInfoListener infoListener;
	private Surface surface;
	private String source;
	private boolean inited;
	private boolean opened;
	private boolean released;
	private boolean gyroEnabled;
	private boolean dualScreenEnabled;

	private final PlaybackClock clock = new PlaybackClock(new PlaybackClock.Listener() {
		@Override
		public void onPrepared(long durationMs) {
			if (infoListener != null) {
				infoListener.onLoadCompleted();
			}
			if (listener != null) {
				listener.onStateChanged(STATE_READY);
			}
		}

		@Override
		public void onTick(long positionMs) {
			activity.onRenderProgress(positionMs);
		}

		@Override
		public void onCompleted() {
			if (listener != null) {
				listener.onStateChanged(STATE_ENDED);
			}
		}

		@Override
		public void onError(String reason) {
			opened = false;
			if (listener != null) {
				listener.onError(new IllegalStateException(reason), 1);
			}
		}
	});

	public UVMediaPlayer(BaseActivity activity, RelativeLayout container) {
		this.activity = activity;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!released) {
					surface = newSurface();
					UVMediaPlayer.this.activity.onRenderSurfaceReady(surface);
				}
			}
		});
	}

	private static Surface newSurface() {
		try {
			return new Surface(new SurfaceTexture(0));
		} catch (Throwable t) {
			return null;
		}
	}

	public boolean isInited() {
		return inited;
	}

	public void initPlayer() {
		inited = true;
	}

	public void setListener(UVEventListener listener) {
		this.listener = listener;
	}

	public void setInfoListener(UVInfoListener infoListener) {
		this.infoListener = infoListener;
	}

	public void setSurface(Surface surface) {
	}

	public void setSource(UVMediaType type, String url) {
		this.source = url;
		opened = false;
	}

	/** The SDK's own controls go on the toolbar; the stand-in draws none. */
	public void setToolbar(RelativeLayout toolbar, Object left, Object right) {
	}

	/** The host's resume: opens the source the first time, else plays on. */
	public void onResume(Activity activity) {
		if (!inited || released) {
			return;
		}
		if (!opened) {
			opened = true;
			if (infoListener != null) {
				infoListener.onLoadStarted();
			}
			if (listener != null) {
				listener.onStateChanged(STATE_BUFFERING);
			}
			clock.open(source, 0);
		} else {
			clock.play();
		}
	}

	public void onPause() {
		clock.pause();
	}

	public void play() {
		clock.play();
	}

	public void pause() {
		clock.pause();
	}

	public void stop() {
		clock.stop();
		opened = false;
	}

	public void release() {
		clock.stop();
		if (surface != null) {
			surface.release();
			surface = null;
		}
		released = true;
		inited = false;
		handler.removeCallbacksAndMessages(null);
	}

	public boolean isPlaying() {
		return clock.isPlaying();
	}

	public long getCurrentPosition() {
		return clock.getPosition();
	}

	public long getDuration() {
		return clock.getDuration();
	}

	public long getBufferedPosition() {
		return clock.getDuration();
	}

	public void seekTo(long positionMs) {
		clock.seekTo(positionMs);
	}

	public boolean isGyroEnabled() {
		return gyroEnabled;
	}

	public void setGyroEnabled(boolean enabled) {
		gyroEnabled = enabled;
	}

	public boolean isDualScreenEnabled() {
		return dualScreenEnabled;
	}

	public void setDualScreenEnabled(boolean enabled) {
		dualScreenEnabled = enabled;
	}
}
