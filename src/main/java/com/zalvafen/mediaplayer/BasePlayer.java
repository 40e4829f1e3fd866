package com.zalvafen.mediaplayer;

import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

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
        void onBuffering(BasePlayer mp, int newVal);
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
         * An implementer must provide both overloads.
         */
        void onStatus();
        void onStatus(int status);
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
        void onSeekComplete(int msec);
    };


    /**
     * the interface to notify when play start
     */
    public interface OnStartListener {
        void onStart();
    };

    /**
     * the interface to notify when play pause
     */
    public interface OnPauseListener {
        void onPause();
    };

    /**
     * the interface to notify when play stop
     */
    public interface OnStopListener {
        void onStop();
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
        void onRestart();
    };

    /**
     * the interface to notify when play progress
     */
    public interface OnProgressListener {
        /**
         * fromMouse separates user-driven progress changes from playback updates.
         */
        void onProgress(int pos, boolean fromMouse);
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
        void onAudioChange(int index);
    }

    /**
     * the interface to notify when play bitrate changed
     */
    public interface OnBitrateListener {
        void onBitrate(int bitrate);
    };


    public interface OnViewTapListener {
        boolean onViewTap(View v);
    };

    public interface OnViewClickListener {
        void onViewClick(View v);
    };

    public interface OnViewLongPressListener {
        boolean onViewLongPress(View v);
    };

    public interface OnScaleListener {
        /**
         * Both overloads must be implemented, with or without the view and factor.
         */
        void onScale();
        void onScale(View v, float factor);
    };

    public interface OnScaleStartListener {
        /**
         * The scale-start overloads mirror OnScaleListener.
         */
        void onScaleStart();
        void onScaleStart(View v, float factor);
    };

    public interface OnViewTouchEventListener {
        boolean onViewTouchEvent(View v, MotionEvent ev);
    };

    /**
    *  The SurfaceView needs an Callback 
    *
    */
    public interface OnSurfaceChangeListener {
    	void onSurfaceCreated(SurfaceHolder holder);
    	void onSurfaceChanged(SurfaceHolder holder, int width, int height);
    	/**
    	 * Passes both the new and the old holder, so a listener can move output from one surface
    	 * to the other.
    	 */
    	void onSurfaceSwitched(SurfaceHolder holder, SurfaceHolder holderOld, int width, int height);
    	void onSurfaceSize(int width, int heitht);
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

	public abstract void setFullScreen(boolean isfullscreen, int fovy);
    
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
     *  To release player-self.
     */
    public abstract void destroy();

    /**
     *  To open
     */
	public abstract void open();

	/**
	 * Muted player
	 * @param muted
	 */
	public abstract void setMuted(boolean muted);

	/**
	 * Loop player
	 * @param looping
	 */
	public abstract void setLooping(boolean looping);
	
	/**
	 *  Player-self commands
	 */
    public abstract void play2();
    /**
     * These are player-self commands, like play2.
     */
    public abstract void pause2();
	public abstract void stop2();
	public abstract void release2();
	public abstract void reset2();
	
	public abstract void setScreenMode(boolean fisheye, int mode);
	
	/**
	 * 获取总时间
	 */
	public abstract int getDuration();

	/**
	 * 获取当前播放位置
	 */
	public abstract int getCurrentPosition();

	/**
	 *  Here you can seek all related player-self
	 */
	public abstract void seekTo(int sec);

	/**
	 * 获取视频宽度
	 */
	public abstract int getVideoWidth();

	/**
	 * 获取视频高度
	 */
	public abstract int getVideoHeight();

	/**
	 * 获取缓冲百分比
	 */
	public abstract int getBufferPercent();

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
	 * 是否正准备播放中
	 */
	public abstract boolean isPrepared();

	/**
	 * 获取播放器状态
	 */
	public abstract PlayerState getState();

    /**
     * Volume is an int. Its range is left to the implementation.
     */
    public abstract void setVolume(int volume);
    
    public abstract int getVolume();

    /**
     * Lets callers read back the listener set through setOnTimeChangedListener.
     */
    public abstract OnTimeChangedListener getTimeChangedListener();

}
