package com.zalvafen.mediaplayer;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import com.zalvafen.video.vr.utils.ActionType;

/**
 * BasePlayer - 播放器接口
 * 
 */
public abstract class BasePlayer implements SurfaceHolder.Callback {
	
	/* 播放状态 */
	public enum PlayerState {
        /**
         * The states returned by getState.
         */
        IDLE,
        PREPARE,
        PREPARED,
        SEEKING,
        ERROR
    };
    
    /* 显示比例 */
    public enum AspectRatio {
        /**
         * The display ratios taken by setAspectRatio and returned by getAspectRatio.
         */
        ORIGINAL,
        FOUR_RATIO_THREE,
        SIXTEEN_RATIO_NINE,
        FULL
    };

    /**
     * the interface to notify when preparing done
     */
    public interface OnPreparedListener {
        void onPrepared(BasePlayer mp);
    };
    
    /**
     * the interface to notify when buffering
     */
    public interface OnBufferingListener {
        void onBufferUpdate(BasePlayer mp, int newVal);
    };


    /**
     * the interface to notify when error occured
     */
    public interface OnErrorListener {
        boolean onError(BasePlayer mp, int what, int extra);
    };

    /**
     * the interface to notify when have a info
     */
    public interface OnInfoListener {
        boolean onInfo(BasePlayer mp, int what, int extra);
    };


    /**
     * the interface to notify when player status changed
     */
    public interface OnStatusListener {
        /**
         * An implementer provides both: buffering start (with its percent) and end.
         */
        void onBufferingEnd();
        void onBufferingStart(int percent);
    };

    /**
     * the interface to notify when time for play change
     */
    public interface OnTimeChangedListener {
        void onTimeChanged(int time);
    };

    /**
     * the interface to notify when seek done
     */
    public interface OnSeekCompleteListener {
        void onDurationChanged(int msec);
    };


    /**
     * the interface to notify when play start
     */
    public interface OnStartListener {
        void onPlayStart();
    };

    /**
     * the interface to notify when play pause
     */
    public interface OnPauseListener {
        void onPlayStateChanged();
    };

    /**
     * the interface to notify when play stop
     */
    public interface OnStopListener {
        void onStopped();
    };

    /**
     * the interface to notify when play play
     */
    public interface OnPlayListener {
        void onPlay();
    };

    /**
     * the interface to notify when play restart
     */
    public interface OnRestartListener {
        void resumePlaybackIfReady();
    };

    /**
     * the interface to notify when play progress
     */
    public interface OnProgressListener {
        /**
         * fromMouse separates user-driven progress changes from playback updates.
         */
        void onSeekProgress(int pos, boolean fromMouse);
    };

    /**
     * the interface to notify when play completes
     */
    public interface OnCompletionListener {
        void onCompletion(BasePlayer mp);
    };
    
    /**
     * the interface to notify when Audio Change
     */
    public interface OnAudioChangeListener {
        void onPositionChanged(int position);
    }

    /**
     * the interface to notify when play bitrate changed
     */
    public interface OnBitrateListener {
        void onPositionReached(int position);
    };


    public interface OnViewTapListener {
        boolean onViewTap(View v);
    };

    public interface OnViewClickListener {
        void onViewDoubleTap(View v);
    };

    public interface OnViewLongPressListener {
        boolean onViewLongPress(View v);
    };

    public interface OnScaleListener {
        /**
         * Both must be implemented: the scroll, with its view and factor, and its end.
         */
        void onScrollEnd();
        void onScroll(View v, float factor);
    };

    public interface OnScaleStartListener {
        /**
         * The scale-start methods mirror OnScaleListener.
         */
        void onScrollEnd();
        void onScroll(View v, float factor);
    };

    public interface OnViewTouchEventListener {
        boolean onViewTouchEvent(View v, MotionEvent ev);
    };

    /**
    *  The SurfaceView needs an Callback 
    *
    */
    public interface OnSurfaceChangeListener {
    	void onSurfaceCreated(SurfaceHolder holder, int width, int height);
    	void onSurfaceDestroyed(SurfaceHolder holder);
    	default void onSurfaceChanged(SurfaceHolder holder, int width, int height) { onSurfaceChanged(holder, holder, width, height); }
    	/**
    	 * Passes both the new and the old holder, so a listener can move output from one surface
    	 * to the other.
    	 */
    	void onSurfaceChanged(SurfaceHolder holder, SurfaceHolder holderOld, int width, int height);
    	void onVideoSizeChanged(int width, int heitht);
    };

    /**
     * Each setter takes one listener of its type. Subclasses decide what a null argument or a
     * second call does.
     */
    public abstract void setOnBufferingListener(OnBufferingListener l);

    public abstract void setOnCompletionListener(OnCompletionListener l);

	public abstract void setOnAudioChangeListener(OnAudioChangeListener l);

	public abstract void setOnSeekListener(OnSeekCompleteListener l);

	public abstract void setOnInfoListener(OnInfoListener l);

	public abstract void setOnErrorListener(OnErrorListener l);

    public abstract void setOnStatusListener(OnStatusListener l);

    public abstract void setOnViewTapListener(OnViewTapListener l);

	public abstract void setOnViewClickListener(OnViewClickListener l);

    public abstract void setOnViewLongPressListener(OnViewLongPressListener l);

    public abstract void setOnScaleListener(OnScaleListener l);

    public abstract void setOnScaleStartListener(OnScaleStartListener l);

    public abstract void setOnViewTouchEventListener(OnViewTouchEventListener l);

    public abstract void setOnStartListener(OnStartListener l);

    public abstract void setOnPauseListener(OnPauseListener l);

    public abstract void setOnPreparedListener(OnPreparedListener l);

    public abstract void setOnProgressListener(OnProgressListener l);

    public abstract void setOnBitrateListener(OnBitrateListener l);

    public abstract void setOnPlayListener(OnPlayListener l);

    public abstract void setOnRestartListener(OnRestartListener l);

    /*
     *  Set OnSurfaceChangeListener
     */
    public abstract void setOnSurfaceChangeListener(OnSurfaceChangeListener l);

    public abstract void setOnStopListener(OnStopListener l);

    public abstract void setOnTimeChangedListener(OnTimeChangedListener l);

    public abstract void setAspectRatio(AspectRatio aspectRatio);

	/**
	 * Sets the need-notify flag and the position (ms) at which the OnBitrateListener is told
	 * that playback reached it.
	 */
	public abstract void setNotifyAt(boolean needNotify, int timestampMs);
    
	/**
	 * setDisplay binds a holder directly, while attachView takes the whole VideoView.
	 */
	public abstract void setDisplay(SurfaceHolder holder);
	
	/**
	 * This class is a SurfaceHolder.Callback, so an implementation can register itself through
	 * VideoView.addCallback.
	 */
	public abstract void attachView(VideoView view);

    /**
     * Posts a restart: playNewVideo() runs again on the player's handler.
     */
    public abstract void retry();

    /**
     * Starts (or resumes) playback of the prepared media.
     */
	public abstract void start();

	/**
	 * Sets only the need-notify flag of setNotifyAt, keeping the timestamp.
	 * @param needNotify
	 */
	public abstract void setNeedNotify(boolean needNotify);

	/**
	 * Whether touches on the video are handled (taps, scroll gestures).
	 * @param enabled
	 */
	public abstract void setTouchEnabled(boolean enabled);
	
	/**
	 * Resets the cached playback state (position, duration, states).
	 */
    public abstract void reset();
    /**
     * Stops playback.
     */
    public abstract void stop();
	/** Releases the player: stops it, resets the cached state and frees it. */
	public abstract void release();
	/** Pauses playback. */
	public abstract void pause();
	/** Plays the currently selected URL (PlayData.getPlayUrlNowSelect()). */
	public abstract void playNewVideo();
	
	/** Seeks forward or back by stepMs from the current position, clamped to 0 and the duration. */
	public abstract void seekBy(boolean forward, int stepMs);
	
	/**
	 * The current playback position in ms (read from the player while it is prepared).
	 */
	public abstract int getPosition();

	/**
	 * The last position the player cached, in ms, without asking the player again.
	 */
	public abstract int getPreviousPosition();

	/**
	 *  Here you can seek all related player-self
	 */
	public abstract void seekTo(int sec);

	/**
	 * The length of the media in ms, 0 while unknown.
	 */
	public abstract int getDuration();

	/**
	 * The position in ms where the last load or seek started (0 where not tracked).
	 */
	public abstract int getLoadingStartPosition();

	/**
	 * The width of the surface container, as last given to setSize.
	 */
	public abstract int getSurfaceContainerWidth();

	/*
	 * get AspectRatio
	 */
	public abstract AspectRatio getAspectRatio();

	/*
	 *  Set video Size
	 */
	public abstract void setSize(int mVideoWidth, int mVideoHeight, boolean needAutoLayout);

	/**
	 * 是否正在播放中
	 */
	public abstract boolean isPlaying();

	/**
	 * Whether the surface to draw into has been created.
	 */
	public abstract boolean isSurfaceViewCreated();

	/**
	 * 获取播放器状态
	 */
	public abstract PlayerState getState();

    /**
     * Posts a restart like retry(), after delayMs milliseconds.
     */
    public abstract void retryDelayed(int delayMs);

    /**
     * The height of the surface container, as last given to setSize.
     */
    public abstract int getSurfaceContainerHeight();

    /**
     * Lets callers read back the listener set through setOnTimeChangedListener.
     */
    public OnTimeChangedListener getTimeChangedListener() {
        return getOnTimeChangedListener();
    }

    public OnTimeChangedListener getOnTimeChangedListener() {
        return null;
    }

    private static long lastWatchTick;
    private static long watchRemainderMs;

    /**
     * Called by the players while they play: adds the play time since the last call (a gap of
     * more than 5 s, a pause, counts nothing) to the accumulated watch time,
     * ActionType.TIME_CHANGED in seconds. True when it has just passed a whole hour: the points
     * where the watch-time reminder is due.
     */
    protected static synchronized boolean countWatchTime() {
        long now = SystemClock.elapsedRealtime();
        long delta = now - lastWatchTick;
        lastWatchTick = now;
        if (delta <= 0 || delta > 5000) {
            return false;
        }
        watchRemainderMs += delta;
        int before = ActionType.TIME_CHANGED;
        ActionType.TIME_CHANGED += (int) (watchRemainderMs / 1000);
        watchRemainderMs %= 1000;
        return ActionType.TIME_CHANGED / 3600 > before / 3600;
    }

}
