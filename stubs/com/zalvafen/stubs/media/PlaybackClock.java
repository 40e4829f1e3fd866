package com.zalvafen.stubs.media;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;

/**
 * Stand-in playback engine shared by the UtoVR and LibVLC stand-ins: it decodes nothing, and plays
 * a source from the clock (SystemClock.uptimeMillis on the main looper), reporting prepared,
 * position, duration and completion. The duration is the source's "duration" query parameter in
 * seconds, else DEFAULT_DURATION_MS. A source that is empty, of an unknown scheme or a missing
 * local file is reported as an error.
 */
public class PlaybackClock {

	public interface Listener {
		void onPrepared(long durationMs);

		void onTick(long positionMs);

		void onCompleted();

		void onError(String reason);
	}

	public static final long DEFAULT_DURATION_MS = 120000L;
	private static final long TICK_MS = 500L;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Listener listener;
	private String source;
	private long durationMs;
	private long basePosition;
	private long startedAt;
	private boolean prepared;
	private boolean playing;
	private long pendingStart;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			if (!playing) {
				return;
			}
			long position = getPosition();
			if (position >= durationMs) {
				basePosition = durationMs;
				playing = false;
				listener.onTick(durationMs);
				listener.onCompleted();
				return;
			}
			listener.onTick(position);
			handler.postDelayed(this, TICK_MS);
		}
	};

	public PlaybackClock(Listener listener) {
		this.listener = listener;
	}

	/** Opens the source and, on the main looper, reports prepared (or an error) then plays from startMs. */
	public void open(String source, long startMs) {
		stop();
		this.source = source;
		pendingStart = startMs;
		handler.post(new Runnable() {
			@Override
			public void run() {
				String reason = check(PlaybackClock.this.source);
				if (reason != null) {
					listener.onError(reason);
					return;
				}
				durationMs = parseDuration(PlaybackClock.this.source);
				prepared = true;
				basePosition = Math.max(0, Math.min(pendingStart, durationMs));
				listener.onPrepared(durationMs);
				play();
			}
		});
	}

	static String check(String source) {
		if (source == null || source.length() == 0) {
			return "no source";
		}
		Uri uri = Uri.parse(source);
		String scheme = uri.getScheme();
		if (scheme == null) {
			return new File(source).exists() ? null : "no such file " + source;
		}
		if ("file".equals(scheme)) {
			return new File(uri.getPath()).exists() ? null : "no such file " + source;
		}
		if ("http".equals(scheme) || "https".equals(scheme) || "rtsp".equals(scheme)) {
			return null;
		}
		return "unsupported source " + source;
	}

	static long parseDuration(String source) {
		try {
			String value = Uri.parse(source).getQueryParameter("duration");
			if (value != null) {
				return Long.parseLong(value) * 1000L;
			}
		} catch (Exception e) {
			// not a hierarchical URI or not a number: the default applies
		}
		return DEFAULT_DURATION_MS;
	}

	public void play() {
		if (!prepared || playing) {
			return;
		}
		if (basePosition >= durationMs) {
			basePosition = 0;
		}
		startedAt = SystemClock.uptimeMillis();
		playing = true;
		handler.removeCallbacks(tick);
		handler.post(tick);
	}

	public void pause() {
		if (playing) {
			basePosition = getPosition();
			playing = false;
			handler.removeCallbacks(tick);
		}
	}

	public void stop() {
		pause();
		prepared = false;
		basePosition = 0;
		handler.removeCallbacksAndMessages(null);
	}

	public void seekTo(long positionMs) {
		if (!prepared) {
			pendingStart = positionMs;
			return;
		}
		basePosition = Math.max(0, Math.min(positionMs, durationMs));
		startedAt = SystemClock.uptimeMillis();
	}

	public long getPosition() {
		if (!prepared) {
			return 0;
		}
		long position = playing ? basePosition + SystemClock.uptimeMillis() - startedAt : basePosition;
		return Math.min(position, durationMs);
	}

	public long getDuration() {
		return prepared ? durationMs : 0;
	}

	public boolean isPlaying() {
		return playing;
	}
}
