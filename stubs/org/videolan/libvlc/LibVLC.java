package org.videolan.libvlc;

import android.view.Surface;

import com.zalvafen.stubs.media.PlaybackClock;

/**
 * Stand-in for the old LibVLC API's player, a native decoder that can't be had here. It decodes
 * nothing: playMRL plays the source from a clock (PlaybackClock) and sends the events VLC sends
 * (buffering 100%, playing, paused, stopped, time changed, end reached, error) through EventHandler.
 */
public class LibVLC {

	private static LibVLC instance;

	private final PlaybackClock clock = new PlaybackClock(new PlaybackClock.Listener() {
		@Override
		public void onPrepared(long durationMs) {
			EventHandler.getInstance().callback(EventHandler.MediaPlayerBuffering, 100f);
			EventHandler.getInstance().callback(EventHandler.MediaPlayerPlaying, 0f);
		}

		@Override
		public void onTick(long positionMs) {
			EventHandler.getInstance().callback(EventHandler.MediaPlayerTimeChanged, positionMs);
		}

		@Override
		public void onCompleted() {
			EventHandler.getInstance().callback(EventHandler.MediaPlayerEndReached, 0f);
		}

		@Override
		public void onError(String reason) {
			EventHandler.getInstance().callback(EventHandler.MediaPlayerEncounteredError, 0f);
		}
	});

	static synchronized LibVLC getInstance() {
		if (instance == null) {
			instance = new LibVLC();
		}
		return instance;
	}

	public static boolean isDynamicLibLoaded() {
		return true;
	}

	public static String getMediaPlayerSDKVersion() {
		return "stand-in";
	}

	public void eventVideoPlayerActivityCreated(boolean created) {
		if (!created) {
			clock.stop();
		}
	}

	/** Plays the MRL from startSeconds. */
	public void playMRL(String mrl, long startSeconds) {
		clock.open(mrl, startSeconds * 1000L);
	}

	public void play() {
		clock.play();
		EventHandler.getInstance().callback(EventHandler.MediaPlayerPlaying, 0f);
	}

	public void pause() {
		clock.pause();
		EventHandler.getInstance().callback(EventHandler.MediaPlayerPaused, 0f);
	}

	public void stop() {
		clock.stop();
		EventHandler.getInstance().callback(EventHandler.MediaPlayerStopped, 0f);
	}

	public boolean isPlaying() {
		return clock.isPlaying();
	}

	public long getTime() {
		return clock.getPosition();
	}

	public long getLength() {
		return clock.getDuration();
	}

	public void setTime(long timeMs) {
		clock.seekTo(timeMs);
	}

	public void attachSurface(Surface surface, IVideoPlayer player) {
	}

	public void detachSurface() {
	}

	public void destroy() {
		clock.stop();
		synchronized (LibVLC.class) {
			instance = null;
		}
	}
}
