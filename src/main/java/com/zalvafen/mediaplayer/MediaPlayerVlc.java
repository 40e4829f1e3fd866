/*
 * Wraps one shared LibVLC instance as a singleton player and turns its native events into listener
 * callbacks, usage reports, surface sizing and touch gestures. Opening goes through playNewVideo,
 * which checks the VLC-side playerState and either opens the current PlayData URL at once
 * (playNewVideoAction, then prepareDefaultPlayer) or stops VLC and queues the open until
 * vlcEventHandler sees the stopped event. vlcEventHandler moves two sets of state: playerStatus
 * and bufferState, which gate the caller-facing controls, and playerState and bufferingPhase,
 * which drive restarts and reporting. A 500 ms position timer and stateHandler push position,
 * duration and buffering changes to listeners, while handleError schedules restarts. VLC size
 * callbacks reach resizeSurface through scaleHandler, which sizes the VideoView inside its
 * container.
 */
package com.zalvafen.mediaplayer;

import android.content.Context;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.zalvafen.mediaplayer.data.PlayData;
import com.zalvafen.video.vr.beans.ActionReport;
import com.zalvafen.video.vr.reporter.ReportManager;
import com.zalvafen.video.vr.utils.ActionType;
import com.zalvafen.video.vr.utils.Logger;
import com.zalvafen.video.vr.utils.StringUtils;
import com.zalvafen.video.vr.utils.UserSession;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import org.videolan.libvlc.EventHandler;
import org.videolan.libvlc.IVideoPlayer;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.LibVlcException;
import org.videolan.libvlc.LibVlcUtil;
import org.videolan.libvlc.VLCInstance;

/**
 * Implementing IVideoPlayer lets LibVLC call setSurfaceSize on this object once surfaceChanged
 * attaches a surface with this as the callback target.
 */
public class MediaPlayerVlc extends BasePlayer implements IVideoPlayer{
	
    public static final String TAG = "MediaplayerVLC";
    
    /**
     * Null until initLibVlc runs. play, pause, stop and setTime calls lock on this object, and the
     * local playing flag is updated under the same lock.
     */
    private LibVLC libVlc = null;
    /**
     * Caller-facing state. start, pause, seekTo, getPosition, getDuration and isPlaying act on VLC
     * only while it is PREPARED or SEEKING.
     */
    private PlayerState playerStatus = PlayerState.IDLE;
	/**
	 * Normally changed through setBufferState, which notifies listeners only on a real change.
	 * resetState sets it to IDLE directly, with no callback.
	 */
	private  BufferState bufferState = BufferState.IDLE;
	/**
	 * Read only when fixedSize is true: calculateVideoSize uses it, and scaleHandler maps it to a
	 * SCALE_* mode.
	 */
	private AspectRatio scaleMode = AspectRatio.ORIGINAL;
	/**
	 * When false, both calculateVideoSize and scaleHandler fill the whole container and ignore
	 * scaleMode.
	 */
	private boolean fixedSize;
	/**
	 * The parent of videoView. It receives the touch listener and is given the container size as
	 * its layout params.
	 */
	private View videoContainer;
	private VideoView videoView;
	/**
	 * 视频原始宽高
	 */
	private int originalWidth = 0;
	/**
	 * Copied from the decoded width and height in setSurfaceSize. calculateVideoSize uses their
	 * ratio for ORIGINAL.
	 */
	private int originalHeight = 0;
	/**
	 * Output of calculateVideoSize, or the value set through setVideoWidth/Height. changeVideoSize
	 * passes it to SurfaceHolder.setFixedSize.
	 */
	private int videoWidth = 0;
	private int videoHeight = 0;
	/**
	 * container宽高
	 */
	private int surfaceContainWidth = 0;
	/**
	 * Container size in px, from setSize. It is the area that both resizeSurface and
	 * calculateVideoSize fit the video into.
	 */
	private int surfaceContainHeight = 0;

	/**
	 * Last known position in ms. The timer writes it when VLC time moves, and getPosition
	 * refreshes it while prepared. getPreviousPosition returns it without asking VLC.
	 */
	private int currentPosition = 0;
	/**
	 * Cached media length in ms. 0 means not known yet, which makes getDuration ask VLC again.
	 */
	private int duration = 0;

	/**
	 * Reset to 0 by resetState. getSurfaceWidth returns it only while PREPARED or SEEKING.
	 */
	private int surfaceWidth = 0;


	/**
	 * Position in ms where the last seek began. checkBufferingDone ends buffering once playback is
	 * more than 50 ms past it.
	 */
	private int loadingStartPosition = 0;

	/**
	 * Set through setDisplay from surfaceCreated. prepareDefaultPlayer and resizeSurface
	 * dereference it, so they need a created surface.
	 */
	private SurfaceHolder surfaceHolder;
	
    /**
     * Cleared by surfaceDestroyed only when the destroyed holder matches the stored one.
     * changeVideoSize and updateLayout do nothing while it is false.
     */
    private boolean surfaceCreated = false;
   
    /**
     * True only for the length of release(). While set, stop() skips the 411 report and timer
     * ticks do no work.
     */
    private boolean releasing = false;
    
    /**
     * Codes for stateHandler. They are negative and separate from MSG_RESIZE_SURFACE (3), which
     * goes to scaleHandler.
     */
    private final int MSG_START_BUFFER = -100;
    private final int MSG_STOP_BUFFER = -101;
    private final int MSG_RESTART_MEDIA = -102;
    private final int MSG_NOTIFY_DURATION = -103;
    private final int MSG_SEEK_TO_START = -104;
    private final int MSG_NOTIFY_TIME_CHANGED = -105;
    private final int MSG_PLAY_END = -106;
    /**
     * Restarts scheduled by handleError since the last reset. Any position change seen by the
     * timer also clears it, via MSG_SEEK_TO_START.
     */
    private int errorRetryCount = 0;

	private Timer positionTimer;
	/**
	 * Shared play data holding the URL, play history in ms, head and tail times in seconds, the
	 * live flag and the content id used in reports.
	 */
	private PlayData playData = PlayData.getInstance();
	/**
	 * seekTo stores the requested position here when the player is neither PREPARED nor SEEKING.
	 */
	private int seekWhenPrepared;
	/**
	 * URL of the last open. playNewVideoAction returns early when the same URL is asked for again
	 * while VLC is playing.
	 */
	private String currentUrl;
	
	/**
	 * The open queued by playNewVideo while VLC stops. The stopped event runs it and clears it. A
	 * second queue before that replaces the first.
	 */
	private PlayNextCallback pendingPlayAction;
    /**
     * The value isPlaying reports, kept beside VLC's own state. start and playMRL set it, and
     * pause, stop and release clear it.
     */
    private boolean playing = false;
	private GestureDetector gestureDetector;

	/**
	 * Fixed at the first scroll of a gesture and cleared on ACTION_UP, so one drag reports a
	 * single axis.
	 */
	private ScrollDirection scrollDirection = ScrollDirection.IDLE;
	/**
	 * The context from the first getInstance call. Later contexts are ignored.
	 */
	private Context appContext; 

	@Override
	public void setOnPlayListener(OnPlayListener onPlayListener) {
		this.onPlayListener = onPlayListener;
	}

	/**
	 * start and prepareDefaultPlayer call onPlay on this without a null check, so it has to be set
	 * before playback begins.
	 */
	private OnPlayListener onPlayListener;
	
	/**
	 * 单例模式
	 */
	private static MediaPlayerVlc instance = null;

	/**
	 * Only the touch listener is built here. The gesture detector that the listener uses comes
	 * later, from attachView.
	 */
	public MediaPlayerVlc(){
		initTouchListener();
	}
	
	/**
	 * Creates the single instance lazily, keeping the context only on that first call. Every later
	 * call returns the same object, whatever context it passes.
	 */
	public static MediaPlayerVlc getInstance(Context context){
		if(null == instance){
			instance = new MediaPlayerVlc();
			instance.appContext = context;
		}
		return instance;
	}
	

    /**
     * Gets the LibVLC instance from VLCInstance with appContext, not with the argument. It then
     * marks the player as created and sets PREPARED. On LibVlcException it only logs, leaving
     * libVlc and playerStatus as they were.
     */
    private void initLibVlc(Context context) {
        try {

				libVlc = VLCInstance.getLibVlcInstance(appContext);

            synchronized (libVlc) {
                libVlc.eventVideoPlayerActivityCreated(true);
                playing = false;
            }

					playerStatus = PlayerState.PREPARED;

        } catch (LibVlcException e) {
        		Logger.d(TAG,e, " initLibVlc ");
        }
        
    }
	
    /**
     * Does nothing outside PREPARED or SEEKING, so a call made before the first buffering-complete
     * event is dropped, not queued.
     */
    @Override
    public void start() {
        Logger.i(TAG,"--> Mediaplayer start()");
        try {
            if (libVlc != null && (playerStatus == PlayerState.PREPARED || playerStatus == PlayerState.SEEKING)) {
                synchronized (libVlc) {
                    libVlc.play();
                    playing = true;
                }
                notifyStart();
                onPlayListener.onPlay();
            }
        } catch (Exception e) {
          Logger.d(TAG,e, " play() ");
        }
    }

	/**
	 * Queues up to two reports. 406 carries the ms since prepareDefaultPlayer stamped the URL
	 * request time, only if under 300000 ms, and zeroing the stamp makes it fire once per open.
	 * 412 carries "bufferDuration^elapsed^extra" when stop left a bufferDuration. For example,
	 * bufferDuration 42000 and a buffer start 3000 ms ago give "42000^3000^extra". bufferDuration
	 * is cleared in every case.
	 */
	public void reportPlayStats() {

		if (UserSession.getInstance().getUrlRequestTime() != 0 && ((int) (System.currentTimeMillis() - UserSession.getInstance().getUrlRequestTime())) < 300000) {
			Logger.d(TAG,">>> ActionType.GETURL_PLAY");
			Logger.d(TAG,">>> bufferCount" + bufferCount);
			ActionReport actionReport = new ActionReport(406,
					playData.getContentId(), (int) (System.currentTimeMillis() - UserSession.getInstance().getUrlRequestTime()));
			actionReport.setPlayType(PlayerFactory.getPlayerTypeIndex());
			ReportManager.getInstance().getReportList().add(actionReport);
			UserSession.getInstance().setUrlRequestTime(0);
		}
		// 卡顿率
		if (bufferDuration != 0) {
			long nowTime = (System.currentTimeMillis() - bufferStartTime);
			Logger.d(TAG,"--> Report buffering long: " + nowTime);
			if (nowTime < 5 * 60 * 1000) {
				String bufferLong = "" + bufferDuration + "^" +  nowTime + "^"
						+ UserSession.getInstance().getReportExtra();
				ActionReport actionReport = new ActionReport(412,
						playData.getContentId());
				actionReport.setValue(bufferLong);
				actionReport.setPlayType(PlayerFactory
						.getPlayerTypeIndex());
				ReportManager.getInstance().getReportList().add(actionReport);
				bufferStartTime = 0;
			}

		}
		bufferDuration = 0;
	}

    /**
     * The order matters: the timer is cancelled and mainHandler's queued ticks and any queued
     * restart are dropped before reporting, so no tick or restart runs against a stopped player.
     * The reports then use the position cached before VLC stops.
     */
    @Override
    public void stop() {
      Logger.i(TAG,"--> Mediaplayer stop()");
        stopPositionTimer();
        mainHandler.removeCallbacksAndMessages(null);
        stateHandler.removeMessages(MSG_RESTART_MEDIA);
		Logger.i(TAG,"--> upload mDefaultPlayer.getPosition() " + instance.getPosition());
		Logger.i(TAG,"--> upload mediaPlayer.getPreviousPosition() " + instance.getPreviousPosition());
		// Sets bufferDuration to the position reached, which the next reportPlayStats sends with
		// 412. The URL in the report is cut to 100 characters.
		if (instance.getPreviousPosition() > 0 && !releasing && playerState != STATE_ENDED) {//上传缓冲情况
			Logger.i(TAG,"--> upload the buffering state ");

			String bufferturnValue = instance.getPreviousPosition() + ""
					+ "^" + LibVLC.getMediaPlayerSDKVersion() + "^"
					+ UserSession.getInstance().getReportExtra();
			bufferDuration = instance.getPreviousPosition();
			ActionReport actionReport = new ActionReport(411, playData.getContentId());
			actionReport.setValue(bufferturnValue);
			actionReport.setUrl(playData.getPlayUrlNowSelect().length() > 100 ? playData.getPlayUrlNowSelect()
					.substring(0, 100) : playData.getPlayUrlNowSelect());
			actionReport.setPlayType(PlayerFactory.getPlayerTypeIndex());
			ReportManager.getInstance().getReportList().add(actionReport);
		}

		try {
			synchronized (libVlc) {
				Logger.d(TAG,">>>>>>>>>>>>>>>>>>>>>>>>>> is playing -> " + libVlc.isPlaying() + " player_state = " + playerState);
				// playerState stays STOPPING until VLC's stopped event sets STOPPED. A player
				// already STOPPED is not stopped again.
				if(playerState != STATE_STOPPED){
					playerState = STATE_STOPPING;
					libVlc.stop();
				}
				playing = false;
			}
		} catch (Exception e) {
			Logger.d(TAG,e, "stop()");
		}
        
        
        // 上报缓冲次数
		if(bufferCount <= 30 && !StringUtils.isEmpty(playData.getContentId())){//只有次数在30次以下才去上报，为脏数据
			// bufferCount is reset only when this report is queued, so a count above 30 carries on
			// into the next session.
			ActionReport bufferCountReport = new ActionReport(
					409, playData.getContentId());
			bufferCountReport.setValue("" + bufferCount);
			bufferCountReport.setPlayType(PlayerFactory.getPlayerTypeIndex());
			ReportManager.getInstance().getReportList().add(bufferCountReport);
			bufferCount = 0;
		}

		/**上报播放时长**/
		if (playStartTime != 0) {
			// The value is whole seconds since playStartTime. For example, 95400 ms gives "95".
			ActionReport timePlayReport = new ActionReport(
					410, playData.getContentId());
			timePlayReport.setValue(""
					+ (int) ((System.currentTimeMillis() - playStartTime) / 1000));
			timePlayReport.setPlayType(PlayerFactory.getPlayerTypeIndex());
			ReportManager.getInstance().getReportList().add(timePlayReport);
		}
	}

    /**
     * Uses the same gate as start. It fires the same onPlayStateChanged callback, so listeners
     * must query isPlaying to tell play from pause.
     */
    @Override
    public void pause() {
      Logger.i(TAG,"--> Mediaplayer pause()");
        try {
            if (libVlc != null && (playerStatus == PlayerState.PREPARED || playerStatus == PlayerState.SEEKING)) {
                synchronized (libVlc) {
                    libVlc.pause();
                    playing = false;
                }
                notifyStart();
            }
        } catch (Exception e) {
        	Logger.d(TAG,e, "pause()");
        }
    }

    @Override
    public boolean isPlaying() {
        if (libVlc != null && (playerStatus == PlayerState.PREPARED || playerStatus == PlayerState.SEEKING)) {
            return playing;
        } else {
            return false;
        }
    }

	/**
	 * Clears only the cached fields through resetState and leaves VLC alone. It does nothing while
	 * libVlc is null.
	 */
	@Override
	public void reset() {
      Logger.i(TAG,"--> Mediaplayer reset()");
        if (libVlc != null) {
            
            resetState();
        }
    }

	@Override
	public void release() {
      Logger.i(TAG,"--> Mediaplayer release()");
		// releasing must be set before stop, so the 411 report and the timer's work are skipped
		// during this teardown.
		releasing = true;
		stateHandler.removeMessages(MSG_RESTART_MEDIA);
		stop();
		// reset resets the cached position, duration and states to IDLE.
		reset();

		// Clearing the retry count here lets the next session get three fresh restarts.
		errorRetryCount = 0;
        if (libVlc != null) {
            synchronized (libVlc) {
                libVlc.eventVideoPlayerActivityCreated(false);
                playing = false;
            }
            releasing = false;
          	  Logger.d(TAG,"release  mIsDefaultPlayerReleasing = "+releasing);
        }else{
          releasing = false;
        }
        
    }
    
    /**
     * Moves playerStatus to IDLE, which closes the gate for start, pause and seekTo until a
     * buffering event above 99 % sets PREPARED again.
     */
    private void resetState() {
        surfaceWidth = 0;
        loadingStartPosition = 0;
        currentPosition = 0;
        duration = 0;
        playerStatus = PlayerState.IDLE;
        bufferState = BufferState.IDLE;
    }
    
    /**
     * While prepared, it reads VLC time in ms and caches it. Otherwise it returns the last cached
     * value, which resetState sets to 0.
     */
    @Override
    public int getPosition() {
        if (libVlc != null && (playerStatus == PlayerState.PREPARED || playerStatus == PlayerState.SEEKING)) {
        	Logger.d(TAG,"getCurrentPosition = "+libVlc.getTime());
            currentPosition = (int) libVlc.getTime();
            return currentPosition;
        } else {
        	Logger.d(TAG,"getCurrentPosition = "+currentPosition);
            return currentPosition;
        }
    }
    
    @Override
    public int getPreviousPosition() {
        return currentPosition;
    }

    public int getSurfaceWidth() {
        if (libVlc != null && (playerStatus == PlayerState.PREPARED || playerStatus == PlayerState.SEEKING)) {
            return surfaceWidth;
        } else {
            return 0;
        }
    }
    
    /**
     * Caches the first positive length. A VLC length of 1080000000 ms or more is treated as
     * unknown: it becomes 0 and is asked for again on the next call. When not prepared, only a
     * cached value is returned.
     */
    @Override
    public int getDuration() {
        if (libVlc != null && (playerStatus == PlayerState.PREPARED || playerStatus == PlayerState.SEEKING)) {
            if (duration > 0) {
                return duration;
            } else {
                duration = (int) libVlc.getLength();

                if (duration >= 1080000000) {
                    duration = 0;
                    return 0;
                } else {
                    return duration;
                }
            }
        } else {
            if (duration > 0) {
                return duration;
            } else {
                duration = 0;
                return 0;
            }
        }
    }
   
    @Override
    public PlayerState getState() {
        return playerStatus;
    }

    /**
     * When needNotify is true and specialTimestamp is above 0, the timer calls notifyPosition on
     * every 500 ms tick once the position reaches specialTimestamp, not just once.
     */
    private boolean needNotify;
    private int specialTimestamp;
    
	@Override
	public void setNeedNotify(boolean isNeedNotify) {
		this.needNotify = isNeedNotify;

	}

	@Override
	public void setNotifyAt(boolean isNeedNotify, int specialTimeStamp) {
		this.needNotify = isNeedNotify;
		this.specialTimestamp = specialTimeStamp;
	}
    
	/**
	 * 每次loading的初始位置
	 * */
	public void setLoadingStartPosition(int position) {
		loadingStartPosition = position;
    }
    
    @Override
    public int getLoadingStartPosition() {
        return loadingStartPosition;
    }

    /**
     * When prepared, it seeks VLC and tells listeners. Otherwise it only stores seekWhenPrepared.
     * Both paths then enter buffering, which counts one buffering and fires onBufferingStart when
     * the state was not already BUFFERING. notifySeek runs before that change, so it still reports
     * the target if playback was not buffering.
     */
    @Override
    public void seekTo(int position) {
    	
    	Logger.i(TAG,"--> seekTo  seekToTargetPosition = "+position);
    	if (libVlc != null && (playerStatus == PlayerState.PREPARED || playerStatus == PlayerState.SEEKING)) {
    		synchronized (libVlc) {
    			try {
    				libVlc.setTime(position);
    			} catch (Exception e) {
    				Logger.d(TAG,e, " VLCLib.setTime() ");
    			}
    		}
    		playerStatus = PlayerState.SEEKING;
    		notifySeek(position);
			notifySeekProgress(position, true);
			// This becomes the baseline for checkBufferingDone. A seek to 30000 ends buffering on
			// the first tick past 30050.
			loadingStartPosition = position;
			Logger.i(TAG,"--> seekTo  PREPARED ");
        }else {
        	seekWhenPrepared = position;
        	Logger.i(TAG,"--> seekTo mSeekWhenPrepared ");
        }

		setBufferState(BufferState.BUFFERING);
        bufferingPhase = BUFFER_PHASE_BUFFERING;
		Logger.d(TAG,">>>>>>>>>>> 开始缓冲");
     
    }
    
    /**
     * @param isForward true:forward false:rewind
     * @param incrementDuration 快进、快退的间隔时间
     */
    @Override
    public void seekBy(boolean isForward, int incrementDuration) {
    	int seekToTargetPosition = 0;
    	currentPosition = getPosition();
    	if(isForward){
    		if((currentPosition+incrementDuration)>duration){
    			seekToTargetPosition = duration;
    		}else{
    			seekToTargetPosition = currentPosition + incrementDuration;
    		}
    	}else{
    		if((currentPosition-incrementDuration)>0){
    			seekToTargetPosition = currentPosition - incrementDuration;
    		}else {
    			seekToTargetPosition = 0;
			}
    	}
        Logger.i(TAG,"seekToTargetPosition = "+seekToTargetPosition+"mCurrentPosition = "+currentPosition+"mDuration= "+duration);
        seekTo(seekToTargetPosition);
    }
    
    @Override
    public AspectRatio getAspectRatio() {
    	return  scaleMode;
    }
    
    /**
     * After storing the mode, it replays the last VLC size through setSurfaceSize. That call
     * returns early if no size has arrived yet, and otherwise posts a resize that picks the new
     * mode up.
     */
    @Override
    public void setAspectRatio(AspectRatio scaleMode) { 
        switch (scaleMode) {
            case ORIGINAL:
                this.scaleMode = AspectRatio.ORIGINAL;
                break;
            case FOUR_RATIO_THREE:
                this.scaleMode = AspectRatio.FOUR_RATIO_THREE;
                break;
            case SIXTEEN_RATIO_NINE:
                this.scaleMode = AspectRatio.SIXTEEN_RATIO_NINE;
                break;
            case FULL:
                this.scaleMode = AspectRatio.FULL;
                break;
            default:
                break;
        }
		setSurfaceSize(vlcWidth,vlcHeight,visibleWidth, visibleHeight, sarNum, sarDen);

    }

    /**
     * Computes the target size from the container and the mode, then applies it to the surface
     * buffer through changeVideoSize.
     */
    private void updateSurfaceSize(){
    	calculateVideoSize();
    	changeVideoSize(videoWidth,videoHeight);
    }

	/**
	 * With a 1920x1080 container and a 640x480 video, ORIGINAL sees 1.78 > 1.33 and gives a height
	 * of 1080 and a width of 1440. FOUR_RATIO_THREE takes a fifth off the height: 1080-216 = 864
	 * high and 1152 wide. SIXTEEN_RATIO_NINE gives 864 by 1536.
	 */
	private void calculateVideoSize() {
		if(fixedSize){
			float surfaceContainScale =  (float)surfaceContainWidth/(float)surfaceContainHeight;
			float originalScale = (float)originalWidth/(float)originalHeight;
			Logger.i(TAG, "surfaceContainScale = "+surfaceContainScale+"originalScale"+originalScale);
			switch (scaleMode) {
				case ORIGINAL:
					if(surfaceContainScale>originalScale){
						videoHeight = surfaceContainHeight;
						videoWidth = (int) (surfaceContainHeight*originalScale);
					}else {
						videoWidth = surfaceContainWidth;
						videoHeight = (int) (surfaceContainWidth/originalScale);
					}
					break;
				case FOUR_RATIO_THREE:
					videoHeight = surfaceContainHeight-surfaceContainHeight/5;
					videoWidth = videoHeight*4/3;
					break;
				case SIXTEEN_RATIO_NINE:
					videoHeight = surfaceContainHeight-surfaceContainHeight/5;
					videoWidth = videoHeight*16/9;
					break;
				case FULL:
					videoHeight = surfaceContainHeight;
					videoWidth = surfaceContainWidth;
					break;
				default:
					break;
			}
		}else{
			videoHeight = surfaceContainHeight;
			videoWidth = surfaceContainWidth;
		}


		Logger.i(TAG,"mVideoWidth = "+videoWidth+"mVideoHeight = "+videoHeight);
	}

    @Override
    public int getSurfaceContainerWidth() {
        return surfaceContainWidth;
    }

	public void setSurfaceContainWidth(int width) {
		surfaceContainWidth = width;
	}

	@Override
	public int getSurfaceContainerHeight() {
        return surfaceContainHeight;
    }

	public void setSurfaceContainHeight(int height) {
		surfaceContainHeight = height;
	}
    
    /**
     * Returns the size last set by calculateVideoSize or setVideoWidth/Height, not the decoded
     * size.
     */
    public int getVideoWidth2() {
        return videoWidth;
    }
    
    public void setVideoWidth(int width) {
        videoWidth = width;
    }
    
    public int getVideoHeight2() {
        return videoHeight;
    }

    public void setVideoHeight(int height) {
        videoHeight = height;
    }
     
	/**
	 * Go by the calls, not the names: this one gets onDurationChanged, the OnAudioChangeListener
	 * field gets onPositionChanged, and the OnBitrateListener field gets onPositionReached. The
	 * OnScale and OnScaleStart fields get horizontal and vertical scrolls.
	 */
	private OnSeekCompleteListener durationListener;
	private OnPauseListener playStateListener;
	private OnAudioChangeListener positionListener;
	private OnStopListener stopListener;
	private OnStatusListener bufferListener;
	private OnBitrateListener timeUpListener;
	private OnStartListener startListener;
	private OnProgressListener seekProgressListener;
	private OnErrorListener errorListener;
	private OnPreparedListener preparedListener;
	private OnSurfaceChangeListener surfaceListener;
	private OnCompletionListener completionListener;
	private OnInfoListener infoListener;
	private OnTimeChangedListener timeChangedListener;
	private OnViewTouchEventListener viewTouchEventListener;
	private OnViewTapListener onSingleTapListener;
	private OnViewLongPressListener longPressListener;
	private OnViewClickListener doubleTapListener;
	private OnScaleListener horizontalScrollListener;
	private OnScaleStartListener verticalScrollListener;
	private OnRestartListener surfaceReadyListener;
	private OnBufferingListener bufferingListener;

	@Override
	public void setOnBufferingListener(OnBufferingListener listener) {
		this.bufferingListener = listener;
	}

	@Override
	public void setOnCompletionListener(OnCompletionListener listener) {
		this.completionListener = listener;
	}

	@Override
	public void setOnInfoListener(OnInfoListener listener) {
		this.infoListener = listener;
	}

	/**
	 * Registering calls seekToStart at once, so the new listener gets the current position right
	 * away if playback is not buffering.
	 */
	@Override
	public void setOnAudioChangeListener(OnAudioChangeListener listener) {
		this.positionListener = listener;
		seekToStart();
	}

	@Override
	public void setOnSeekListener(OnSeekCompleteListener listener) {
		this.durationListener = listener;
	}

	/**
	 * Calls the new listener at once so it can sync with the current state. A null argument would
	 * throw here.
	 */
	@Override
	public void setOnPauseListener(OnPauseListener listener) {
		this.playStateListener = listener;
		playStateListener.onPlayStateChanged();
	}

	@Override
	public void setOnErrorListener(OnErrorListener listener) {
		this.errorListener = listener;
	}

	@Override
	public void setOnStatusListener(OnStatusListener listener) {
		this.bufferListener = listener;
	}

	@Override
	public void setOnStopListener(OnStopListener listener) {this.stopListener = listener;}

	@Override
	public void setOnSurfaceChangeListener(OnSurfaceChangeListener listener) { this.surfaceListener = listener; }

	@Override
	public void setOnBitrateListener(OnBitrateListener listener) {
		this.timeUpListener = listener;
	}

	@Override
	public void setOnStartListener(OnStartListener listener) {
		this.startListener = listener;
	}

	@Override
	public void setOnProgressListener(OnProgressListener listener) {
		this.seekProgressListener = listener;
	}

	@Override
	public void setOnViewTouchEventListener(OnViewTouchEventListener listener) {
		this.viewTouchEventListener = listener;
	}

	@Override
	public void setOnViewTapListener(OnViewTapListener listener) {
		this.onSingleTapListener = listener;
	}

	@Override
	public void setOnViewLongPressListener(OnViewLongPressListener listener) {
		this.longPressListener = listener;
	}

	@Override
	public void setOnScaleListener(OnScaleListener listener) {
		this.horizontalScrollListener = listener;
	}

	@Override
	public void setOnScaleStartListener(OnScaleStartListener listener) {
		this.verticalScrollListener = listener;
	}

	@Override
	public void setOnViewClickListener(OnViewClickListener listener) {
		this.doubleTapListener = listener;
	}

	@Override
	public void setOnRestartListener(OnRestartListener listener) {
		this.surfaceReadyListener = listener;
	}

	@Override
	public void setOnPreparedListener(OnPreparedListener listener) {
		this.preparedListener = listener;
	}

	@Override
	public OnTimeChangedListener getOnTimeChangedListener() {
		return timeChangedListener;
	}

	@Override
	public void setOnTimeChangedListener(OnTimeChangedListener listener) {
		this.timeChangedListener = listener;
	}
	
	/**
	 * Bound to the looper of the thread that created the instance. The position timer compares
	 * against this looper and re-posts each tick onto it.
	 */
	Handler mainHandler = new Handler();
	
	/**
	 * Runs queued work on the creating thread. MSG_PLAY_END, MSG_STOP_BUFFER and MSG_START_BUFFER
	 * call their listeners without null checks. MSG_SEEK_TO_START also zeroes errorRetryCount, so
	 * steady playback earns back the three retries.
	 */
	private Handler stateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_PLAY_END:
				completionListener.onCompletion(instance);
				break;
			case MSG_NOTIFY_TIME_CHANGED:
				if (null != timeChangedListener) {
					timeChangedListener.onTimeChanged(ActionType.TIME_CHANGED);
				}
				break;
			case MSG_SEEK_TO_START:
				errorRetryCount = 0;
				seekToStart();
				break;
			case MSG_NOTIFY_DURATION:
				notifyDuration();
				break;
			// This is how both retry and retryDelayed reopen playback. stop() removes this
			// message, so a pending restart is dropped when the player stops.
			case MSG_RESTART_MEDIA:
				Logger.d(TAG,">>> tryRestartMedia");
				playNewVideo();
				break;
			case MSG_STOP_BUFFER:
				bufferListener.onBufferingEnd();
				break;
			case MSG_START_BUFFER:
				bufferListener.onBufferingStart(-1);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * VLC播放状态
	 */
	private static final int STATE_IDLE = 0;
	/**
	 * The VLC-side lifecycle used by playNewVideo. surfaceDestroyed relies on the numeric order:
	 * only OPENING (1) and PLAYING (2) fall between IDLE and STOPPED while not being STOPPING.
	 */
	private static final int STATE_OPENING = 1;
	private static final int STATE_PLAYING = 2;
	private static final int STATE_STOPPING = 3;
	private static final int STATE_STOPPED = 4;
	private static final int STATE_ERROR = 5;
	private static final int STATE_ENDED = 6;
	/**
	 * Values for vlcState, set by the playing and paused events. playNewVideo checks for the
	 * paused value.
	 */
	private static final int VLC_STATE_PLAYING = 256;
	private static final int VLC_STATE_PAUSED = 257;

	/**
	 * 缓冲阶段
	 */
	private static final byte BUFFER_PHASE_IDLE = 16;
	/**
	 * BUFFERING is set by seekTo and playNewVideoAction, WAIT_PLAY by a buffering event above 99
	 * %, and PLAYING by the next time-changed event, which also sends reportPlayStats. Before any
	 * phase is set, the field holds 0, and isBuffering counts every value other than IDLE and
	 * PLAYING as buffering.
	 */
	private static final byte BUFFER_PHASE_BUFFERING = 17;
	private static final byte BUFFER_PHASE_WAIT_PLAY = 18;
	private static final byte BUFFER_PHASE_PLAYING = 19;
	private byte bufferingPhase;
	/**
	 * The message that scaleHandler handles. The SCALE_* values are the layout modes that
	 * resizeSurface understands.
	 */
	private static final int MSG_RESIZE_SURFACE = 3;
	private static final int SCALE_BEST_FIT = 0;
	private static final int SCALE_FIT_WIDTH = 1;
	private static final int SCALE_FIT_HEIGHT = 2;
	private static final int SCALE_FILL = 3;
	private static final int SCALE_16_9 = 4;
	private static final int SCALE_4_3 = 5;
	private static final int SCALE_ORIGINAL = 6;
	/**
	 * playerState holds the STATE_* values, and vlcState holds the last playing or paused event.
	 */
	private int playerState;
	private int vlcState;
	/**
	 * Set by stop to the position reached, then read and cleared by reportPlayStats.
	 */
	long bufferDuration = 0;

	/**
	 * Goes straight to playNewVideoAction without playNewVideo's state checks, so it does not wait
	 * for a running stream to stop.
	 */
	public void playNewVideoEntry() {
      Logger.d(TAG,"--> Mediaplayer playNewVideo()");
			playNewVideoAction();
	}

	/**
	 * Resets the cached state, reacquires LibVLC, enters buffering, works out the start point and
	 * opens the URL. An early return happens only when no URL is set, or when the same URL is
	 * asked for while VLC is playing.
	 */
	public void playNewVideoAction() {
      Logger.d(TAG,"--> playNewVideoAction()");
      try {
        if (playData.getPlayUrlNowSelect() == null) {
          Logger.e(TAG,"mPlayData.getPlayUrlNowSelect() is null !");
          return;
        }

        /** 切换剧集，如果剧集是相同的且正在播放，就不再播放了 */
        if (playData.getPlayUrlNowSelect().equals(currentUrl)) {
					Logger.d(TAG,"--> Mediaplayer playNewVideo --> same playurl");
          if (libVlc.isPlaying()) {
						Logger.d(TAG,"--> playNewVideo --> playing");
            return;
          } else {
						Logger.d(TAG,"--> playNewVideo --> not playing ");
          }

        } else {
          Logger.d(TAG,"--> playNewVideo different playurl");
        }
        // Recorded before the open, so a second request for this URL during playback is ignored.
        currentUrl = playData.getPlayUrlNowSelect();
        resetState() ;
        initLibVlc(appContext);
        setBufferState(BufferState.BUFFERING);
        // Result in ms. With a head time of 90 s and skipping on, a history of 30000 starts at
        // 90000, and a history of 200000 starts at 200000. Without skipping, a live stream starts
        // at 0 and on-demand media resumes from its history.
        long historyTime = 0;
        // 记录播放片头历史记录
        if (playData.getHeadTime() > 0 && playData.isNeedSkipCredits()) { // 如果配置了片头时间并且是自动跳片头的话
          if (playData.getPlayTime() > playData.getHeadTime() * 1000) { // 如果播放历史在片头之后
            historyTime = playData.getPlayTime();
          }else{
            // 否则从片头结束处开始播放
            historyTime = playData.getHeadTime() * 1000;
          }
        } else if (playData.getPlayTime() != 0 && !playData.isLive()) {
          historyTime = playData.getPlayTime();
				}
				// These restart the counters behind reports 409 and 410 that stop() sends.
				bufferCount = 0;
				playStartTime = System.currentTimeMillis();
				Logger.d(TAG,">>>>>>>>>> history time " + historyTime);

        String srurl = playData.getPlayUrlNowSelect();
        // Anything that does not start with "http" (https included) is treated as a local path and
        // turned into a file URI.
        srurl = srurl.startsWith("http") ? srurl : Uri.fromFile(new File(srurl)).toString();
        prepareDefaultPlayer(srurl, historyTime);
        notifyPlayStart();

      } catch (Exception e) {
			Logger.d(TAG,e, " playNewVideoAction() ");
      }
      // Runs after a caught exception too, so the phase is BUFFERING even when the open failed.
      bufferingPhase = BUFFER_PHASE_BUFFERING;
			Logger.d(TAG,">>>>>>>>>>> 开始缓冲");
    }
    
	/**
	 * Opens the current URL from 0 and then sets PREPARE, so the gated controls stay off until a
	 * buffering event sets PREPARED. Because of that, the seekTo here only stores
	 * seekWhenPrepared. The duration argument is seeded into the cache.
	 */
	private void tryPlayNowVideo(int duration) {
      Logger.d(TAG,"--> Mediaplayer tryPlayNowVideo()");
	    if (libVlc != null) {
	        reset();
	    } else {
	        initLibVlc(appContext);
	    }
		prepareDefaultPlayer(playData.getPlayUrlNowSelect(), 0);
        playerStatus = PlayerState.PREPARE;
		setBufferState(BufferState.BUFFERING);
		this.duration = duration;
		currentPosition = playData.getPlayTime();
		if (playData.getPlayTime() != 0 && !playData.isLive()) {
			seekTo(playData.getPlayTime());
		}
	}
  
    /**
     * Acts only on a change, so repeated BUFFERING calls count as one buffering. Moving to
     * NONEEDBUFFERING also posts MSG_SEEK_TO_START, which reports the position and clears the
     * retry count.
     */
    public void setBufferState(BufferState bufferState) {
        if (this.bufferState != bufferState) {
            this.bufferState = bufferState;
            notifyBuffering();
            if(bufferState == BufferState.NONEEDBUFFERING){
            	stateHandler.sendEmptyMessage(MSG_SEEK_TO_START);
            }
        }
    }

	/**
	 * Passes 0, which notifySeek reads as "use currentPosition". The listener therefore gets the
	 * cached position, not 0.
	 */
	private void seekToStart(){
		notifySeek(0);
	}

	/**
	 * Stays silent while buffering. The value sent is clamped to the cached duration: with a
	 * duration of 60000, 61000 is sent as 60000, and while the duration is 0 every position is
	 * sent as 0.
	 */
	private void notifySeek(int timerPosition) {
		if (positionListener != null
				&& bufferState == BufferState.NONEEDBUFFERING) {
			if(timerPosition == 0){
				positionListener.onPositionChanged((currentPosition > duration)?duration:currentPosition);
			}else {
				positionListener.onPositionChanged((timerPosition > duration)?duration:timerPosition);
			}


		}
	}

	/**
	 * getDuration may ask VLC here and cache the result, so the first positive length is the one
	 * that sticks.
	 */
	private void notifyDuration() {
		int temp =getDuration();
		if (durationListener != null) {
			durationListener.onDurationChanged(temp);
            Logger.i(TAG,"getDuration = "+duration);
		}
	}

	private void notifyStart() {
		if (playStateListener != null) {
				playStateListener.onPlayStateChanged();
		}
	}

	private long bufferStartTime ;
	private long playStartTime;
	/**
	 * bufferCount grows and bufferStartTime is stamped only while a buffer listener is registered.
	 * Without one, no bufferings are counted.
	 */
	private void notifyBuffering() {
		if (bufferListener != null) {
			if (bufferState == BufferState.BUFFERING) {
				bufferCount++;
				bufferStartTime = System.currentTimeMillis();
				bufferListener.onBufferingStart(-1);
				Logger.d(TAG,">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>  BUFFERSTATE.BUFFERING");
			} else if(bufferState == BufferState.NONEEDBUFFERING) {
				bufferListener.onBufferingEnd();
				Logger.d(TAG,">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>  BUFFERSTATE.NONEEDBUFFERING");
			}
		}
	}
	
	private void notifyPosition() {
		if (timeUpListener != null) {
			timeUpListener.onPositionReached(currentPosition);
		}
	}
	
	private void notifyPlayStart() {
		if (startListener != null) {
			startListener.onPlayStart();
		}
	}
    
	/**
	 * The second argument is passed as given. seekTo passes true.
	 */
	private void notifySeekProgress(int position, boolean isPlaying) {
		if (seekProgressListener != null) {
			seekProgressListener.onSeekProgress(position, isPlaying);
		}
	}

	private void notifySurfaceReady() {
		if (surfaceReadyListener != null) {
			surfaceReadyListener.resumePlaybackIfReady();
		}
	}

	/**
	 * Returning true tells the touch listener to skip the gesture detector, so an external
	 * listener replaces tap and scroll detection.
	 */
	private boolean dispatchTouch(View v, MotionEvent event) {
		if (viewTouchEventListener != null) {
			viewTouchEventListener.onViewTouchEvent(v, event);
			return true;
		} else {
			return false;
		}
	}

	private void notifySingleTap(View view) {
		if (onSingleTapListener != null) {
			onSingleTapListener.onViewTap(view);
		}
	}

	private void notifyLongPress(View view) {
		if (longPressListener != null) {
			longPressListener.onViewLongPress(view);
		}
	}

	private void notifyDoubleTap(View view) {
		if (doubleTapListener != null) {
			doubleTapListener.onViewDoubleTap(view);
		}
	}

	private void notifyHorizontalScroll(View view, float scrollData) {
		if (horizontalScrollListener != null) {
			horizontalScrollListener.onScroll(view, scrollData);
		}
	}

	private void notifyVerticalScroll(View view, float scrollData) {
		if (verticalScrollListener != null) {
			verticalScrollListener.onScroll(view, scrollData);
		}
	}

	/**
	 * Called on ACTION_UP with the direction fixed during the drag, so only the matching listener
	 * gets onScrollEnd.
	 */
	protected void onScrollEnd(ScrollDirection scrollDirection) {
		if (scrollDirection == ScrollDirection.HORIZONTAL && horizontalScrollListener != null) {
			horizontalScrollListener.onScrollEnd();
		}
		if (scrollDirection == ScrollDirection.VERTICAL && verticalScrollListener != null) {
			verticalScrollListener.onScrollEnd();
		}
	}
    
	private void notifySurfaceSize(SurfaceHolder holder, int width, int height) {
		if (surfaceListener != null) {
			surfaceListener.onSurfaceChanged(holder, width, height);
		}
	}

	/**
	 * Has no branch for OPENING, so calls made during an open are dropped. While PLAYING or after
	 * ERROR it stops VLC and queues the open. While STOPPING it only queues. When idle, stopped or
	 * ended, or when no LibVLC exists, it opens at once.
	 */
	@Override
	public void playNewVideo() {
		Logger.d(TAG,"--> Mediaplayer playNewVideo()");
		if(null==libVlc){
			Logger.d(TAG,">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> mediaplayer is null");
			playerState = STATE_OPENING;
			playNewVideoAction();
		}else if(playerState == STATE_IDLE){
			playerState = STATE_OPENING;
			playNewVideoAction();
		}else if (playerState == STATE_PLAYING) {
			Logger.d(TAG,">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> mediaplayer is playing");
			playerState = STATE_STOPPING;
			libVlc.stop();
			playing = false;

			pendingPlayAction = new PlayNextCallback() {

				@Override
				public void run() {
					Logger.d(TAG,">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> mediaplayer is going to play");
					playerState = STATE_OPENING;
					playNewVideoAction();
				}
			};
		}else if(playerState == STATE_STOPPING){
			Logger.d(TAG,">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> mediaplayer is stopping");
			pendingPlayAction = new PlayNextCallback() {

				@Override
				public void run() {
					Logger.d(TAG,">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> mediaplayer is going to play");
					playerState = STATE_OPENING;
					playNewVideoAction();
				}
			};

		}else if(playerState == STATE_STOPPED){
			Logger.d(TAG,">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> mediaplayer is not playing");
			playerState = STATE_OPENING;
			playNewVideoAction();
		}else if (playerState == STATE_ERROR){
			Logger.d(TAG,">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> mediaplayer encountered error");
			libVlc.stop();
			playing = false;
			playerState = STATE_STOPPING;
			pendingPlayAction = new PlayNextCallback() {

				@Override
				public void run() {
					Logger.d(TAG,">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> mediaplayer is going to play");
					playerState = STATE_OPENING;
					playNewVideoAction();
				}
			};
		}else if(playerState == STATE_ENDED){
			Logger.d(TAG,">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> mediaplayer is endrearched");
			playerState = STATE_OPENING;
			playNewVideoAction();
		}
		// After a pause, the play-state listener is told so its UI can refresh for the new open.
		if(vlcState == VLC_STATE_PAUSED){
			notifyStart();
		}
		

}

	/**
	 * Needs libVlc and a URL, and otherwise does nothing. It queues report 403 with the URL cut to
	 * 100 characters and stamps the request time that reportPlayStats uses. The VLC event handler
	 * is registered on each call. surfaceHolder and onPlayListener have to be set, because a
	 * NullPointerException is not among the caught types.
	 */
	public void prepareDefaultPlayer(String currentPlayUrl, long historyTime) {
      Logger.i(TAG,"--> Mediaplayeer prepareDefaultPlayer() path = " + currentPlayUrl);
      if (libVlc != null && currentPlayUrl != null) {
          try {
              
							ActionReport actionReport = new ActionReport(403, null);
              actionReport.setUrl(currentPlayUrl.length() > 100 ? currentPlayUrl.substring(0, 100) : currentPlayUrl);
							ReportManager.getInstance().getReportList().add(actionReport);
							UserSession.getInstance().setUrlRequestTime(System.currentTimeMillis());

			  EventHandler em = EventHandler.getInstance();
			  em.addHandler(vlcEventHandler);

			  synchronized (libVlc) {
					  // playMRL takes whole seconds, so 95500 ms of history starts at 95.
					  libVlc.playMRL(currentPlayUrl, historyTime / 1000);
					  playing = true;
				  }
              surfaceHolder.setFormat(PixelFormat.RGBX_8888);
              surfaceHolder.setKeepScreenOn(true);
              
              Logger.i(TAG,"mDefaultPlayer init complete");
              onPlayListener.onPlay();

			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
    }
	
	/**
	 * Receives LibVLC events by the "event" key in the message bundle. Each case is named by its
	 * log line: buffering, playing, paused, stopped, end reached, error and time changed.
	 */
	private Handler vlcEventHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg == null || msg.getData() == null) {
				return;
			}
			Bundle b = msg.getData();

			switch (b.getInt("event")) {

				case 259:
					float data = b.getFloat("data");
					String logOfProgress = null;
					try {
						logOfProgress = String.format("%.1f%%",data);
					} catch (Exception e) {
						e.printStackTrace();
					}
					Logger.d(TAG,">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>MediaPlayerBuffering  " + logOfProgress);
					// data is the buffering percentage, so 99.5 ends buffering and 99.0 does not.
					// This is the event that sets PREPARED after an open or a seek.
					if (data > 99) {
						playerState = STATE_PLAYING;
						setBufferState(BufferState.NONEEDBUFFERING);
						playerStatus = PlayerState.PREPARED;
						Logger.d(TAG,">>>>>>>>>>> 缓冲结束");
						if(bufferingPhase == BUFFER_PHASE_BUFFERING){
							bufferingPhase = BUFFER_PHASE_WAIT_PLAY;
						}
					}
					break;
				case 260:
					Logger.d(TAG,">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>MediaPlayerPlaying");
					// Each playing event restarts the position timer, and startPositionTimer
					// cancels any running one first.
					startPositionTimer();
					vlcState = VLC_STATE_PLAYING;
					break;
				case 261:
					Logger.d(TAG,">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>MediaPlayerPaused");
					vlcState = VLC_STATE_PAUSED;
					break;
				case 262:
					Logger.d(TAG,">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>MediaPlayerStopped");
					// STOPPED lets a later stop() skip libVlc.stop and lets playNewVideo open
					// directly.
					playerState = STATE_STOPPED;
					// A start deferred by playNewVideo runs only after this stop event. It is cleared
					// after running, so it fires once.
					if (null != pendingPlayAction) {
						Logger.d(TAG,">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>stop success , to play");
						pendingPlayAction.run();
						pendingPlayAction = null;
					}

					break;
				case 265:
					Logger.d(TAG,">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>MediaPlayerEndReached");
					playerState = STATE_ENDED;
					// Live streams are restarted through playNewVideo instead of completing. playerState
					// is set to STOPPING first, so playNewVideo only queues the start and it runs on the
					// next stop event.
					if(playData.isLive()){
						try {
							playerState = STATE_STOPPING;
							libVlc.stop();
							playNewVideo();
						} catch (Exception e) {
							Logger.d(TAG,e, " MediaPlayerEndReached ");
						}
						break;
					}
					// For on-demand media, stop() queues the session reports and stops VLC before
					// completion is reported. The completion listener must be set.
					stop();
					completionListener.onCompletion(instance);
					break;
				case 266:
					Logger.d(TAG,">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>MediaPlayerEncounteredError");
					playerState = STATE_ERROR;
					// stop runs before handleError. That stops the timer and drops any queued
					// restart before a new one is scheduled.
					stop();
					handleError();
					break;
				case 267:
					Logger.v(TAG,">>>>>>>>>>MediaPlayerTimeChanged");
					// countWatchTime comes from the base class. Only its true result posts the
					// time-changed callback.
					if (countWatchTime()) {
						stateHandler.sendEmptyMessage(MSG_NOTIFY_TIME_CHANGED);
					}
					// Only the first time-change after buffering ends sends the stats and clears
					// retries, because the phase then moves to PLAYING.
					if (bufferingPhase == BUFFER_PHASE_WAIT_PLAY) {
						Logger.d(TAG,">>>>>>>>>>> 缓冲结束 开始播放");
						bufferingPhase = BUFFER_PHASE_PLAYING;
						reportPlayStats();
						errorRetryCount = 0;
					}
					break;
				default:
					break;
			}
		}
	};
	
	private int bufferCount = 0;
	
	/**
	 * True during BUFFERING and WAIT_PLAY, and also before any phase has been set.
	 */
	public boolean isBuffering() {
		return bufferingPhase != BUFFER_PHASE_IDLE && bufferingPhase != BUFFER_PHASE_PLAYING;
	}
	
	@Override
	public void setDisplay(SurfaceHolder holder) {
	  surfaceHolder = holder;
	}
	
	@Override
	public void retry() {
      // Posts MSG_RESTART_MEDIA with no delay, so playNewVideo runs on the handler's thread.
      stateHandler.sendEmptyMessage(MSG_RESTART_MEDIA);
    }
	
	@Override
	public void retryDelayed(int delayMs) {
		// The argument is the delay in ms before MSG_RESTART_MEDIA, which calls playNewVideo.
		// handleError passes 1000.
		stateHandler.sendEmptyMessageDelayed(MSG_RESTART_MEDIA, delayMs);
    }

	/**
	 * Called on each timer tick. With loadingStartPosition 30000, a tick at 30051 ends buffering
	 * and sets PREPARED. While ERROR, it does nothing.
	 */
	protected void checkBufferingDone() {
		if (bufferState == BufferState.BUFFERING && playerStatus != PlayerState.ERROR) {
			Logger.d(TAG,"mCurrentPosition =  " + currentPosition + "mLoadingStartPosition" + loadingStartPosition);
			if (currentPosition > loadingStartPosition + 50 ) {
				setBufferState(BufferState.NONEEDBUFFERING);
				playerStatus = PlayerState.PREPARED;
			}
		}
	}

  /**
   * The gesture detector is chosen now, so setOnViewClickListener must be called before this for
   * double taps and scroll reporting to work.
   */
  @Override
  public void attachView(VideoView videoView) {
    this.videoView = videoView;
    this.videoView.addCallback(this);
    this.videoContainer = (View)videoView.getParent();
    this.videoContainer.setOnTouchListener(touchListener);
		initGestureDetector();
  }

  /**
   * Stores the container size, resizes the container, then replays the last VLC size so the view
   * is laid out again for the new area.
   */
  @Override
  public void setSize(int width, int height, boolean fixed){
		Logger.i(TAG, "setFixedSize SCREEN_WIDTH = " + width + "SCREEN_HEIGHT =" + height);
		fixedSize = fixed;
		setSurfaceContainWidth(width);
		setSurfaceContainHeight(height);
		updateLayout();
		setSurfaceSize(vlcWidth,vlcHeight,visibleWidth, visibleHeight, sarNum, sarDen);
  }

  /**
   * Needs a view, a holder and a created surface. On ICS or later it also fixes the surface buffer
   * to the stored size.
   */
  public void changeVideoSize(int w, int h) {
	  if (videoView == null || surfaceHolder == null){
		  return;
	  }
	  if (!surfaceCreated) {
		  return;
	  }
	  setVideoWidth(w);
	  setVideoHeight(h);
			if (LibVlcUtil.isICSOrLater()) {
				surfaceHolder.setFixedSize(videoWidth, videoHeight);
			}
		  Logger.d(TAG, "changeVideoSize  w = " + w + "h =" + h);
  }
	/**
	 * The container is resized only once a surface exists. The aspect ratio is reapplied only
	 * while PREPARED.
	 */
	private void updateLayout(){
		if (videoView != null && surfaceHolder != null && surfaceCreated){
			videoContainer.setLayoutParams(new RelativeLayout.LayoutParams(surfaceContainWidth,surfaceContainHeight));
		}
		if(playerStatus == PlayerState.PREPARED){
			setAspectRatio(scaleMode);
		}
	}

	/**
	 * Each surface change hands the new Surface to VLC, with this object as the size callback
	 * target.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder surfaceholder, int format, int width, int height) {
    Logger.v(TAG, "surfaceChanged holder:" + surfaceholder + "  format:" + format + "  width:" + width + "  height:" + height);
		if (libVlc != null) {
			libVlc.attachSurface(surfaceholder.getSurface(), this);
		}

	}
	/**
	 * The holder is stored before notifySurfaceReady so that a listener resuming playback finds it
	 * set. updateLayout then applies the container size.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Logger.v(TAG, " surface surfaceCreated = " + holder);

			surfaceCreated = true;

		setDisplay(holder);
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
		notifySurfaceReady();
		updateLayout();
    
	}
	/**
	 * Holders are compared by their toString. VLC is stopped only when opening or playing, and the
	 * surface is detached whenever LibVLC exists.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Logger.v(TAG, "surface surfaceDestroyed = " + holder);
		Logger.v(TAG, "surface defaultSurfaceHolder = " + surfaceHolder);
		if(surfaceHolder.toString().equals(holder.toString())){
			surfaceCreated = false;
		}
      if (libVlc != null) {
          Logger.d(TAG," player_state = " + playerState);
          if(playerState > STATE_IDLE && playerState < STATE_STOPPED && playerState != STATE_STOPPING){
			  stop();
		  }
          libVlc.detachSurface();
      }


		Logger.v(TAG, "surface mIsSurfaceCreated = "+surfaceCreated);


	}

    @Override
    public boolean isSurfaceViewCreated() {
        return surfaceCreated;
    }

	/**
	 * 设置是否处理touch事件
	 */
	private boolean touchEnabled;
	/**
	 * When false, the touch listener still consumes events but dispatches none.
	 */
	@Override
	public void setTouchEnabled(boolean isTouch) {
		touchEnabled = isTouch;
	}

	/**
	 * The timer thread ticks every 500 ms, starting at once, and posts each tick to mainHandler, so
	 * the poll, its listener calls and the tail-credit path run on the main thread. stop() drops
	 * queued ticks.
	 */
	private void startPositionTimer() {
		// Cancelling first keeps a single timer, since every playing event calls this method.
		if (null != positionTimer) {
			stopPositionTimer();
		}

		positionTimer = new Timer();
		positionTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				// The first run happens on the Timer thread and posts itself to mainHandler. The
				// posted run then passes this check and does the work.
				if (Looper.myLooper() != mainHandler.getLooper()) {
					mainHandler.post(this);
					return;
				}
				Logger.d(TAG,"mIsDefaultPlayerReleasing = " + releasing);
				if (libVlc != null && !releasing && playerStatus != PlayerState.ERROR) {
                    int position = (int) libVlc.getTime();
                    // Ticks at time 0 do nothing, so buffering checks and duration notices wait
                    // until VLC reports a time.
                    if(position>0){
                    	if(playData.getTailTime()>0){
                    		// tailTime is in seconds and position in ms, so a tail time of 1500
                    		// ends playback at 1 500 000 ms. The end goes through release, then
                    		// MSG_PLAY_END delivers the completion callback.
                    		if(position>=playData.getTailTime()*1000 && playData.isNeedSkipCredits() && !playData.isLive()){
                    			Logger.d(TAG, "onCompletion Manual ");
                    			playerStatus = PlayerState.IDLE;
                    			playData.setPlayTime(duration);
                    			release();
                    			stateHandler.sendEmptyMessage(MSG_PLAY_END);
                    		}
                    	}
                        // PREPARE, the state set by tryPlayNowVideo, skips the polling work below.
                        if(playerStatus == PlayerState.PREPARE){
                        	Logger.d(TAG,">>>>>>>>>>>>>>>>>>>>>>>>>>>  xxxxx");
                    	}else{
                       Logger.d(TAG,"mTimer is run currentPosition = "+position+"PreviousPosition = "+instance.getPreviousPosition());
                       if(position!=0 && duration != 0){
                    	   if(position>= duration+1000 && !playData.isLive()){
                    	   }
                       }
                        
						// Only a changed time updates the cache and the stored history and posts
						// MSG_SEEK_TO_START. That post also reports the position and clears the
						// retry count.
						if (position != instance.getPreviousPosition()) {
                            currentPosition = position;
							playData.setPlayTime(currentPosition);
							stateHandler.sendEmptyMessage(MSG_SEEK_TO_START);
						}
						checkBufferingDone();
						// Posted on every tick, so the duration listener is called twice a second.
						stateHandler.sendEmptyMessage(MSG_NOTIFY_DURATION);
						if(needNotify){
							if(specialTimestamp > 0){
								if(position>=specialTimestamp){
									notifyPosition();
								}
							}
						}
						Logger.i(TAG,"isNeedNotify = "+needNotify+"specialTimeStmap ="+specialTimestamp);
                    	}
					}
				}
			}
		}, 0, 500);
	}
	
	/**
	 * Cancelling stops future ticks. Ticks already posted to mainHandler stay queued until stop()
	 * clears that handler.
	 */
	private void stopPositionTimer() {
		if (null != positionTimer) {
			positionTimer.cancel();
			positionTimer = null;
		}
	}

	/**
	 * Always returns true, so the container consumes every touch. An external touch listener takes
	 * priority over the gesture detector, and ACTION_UP closes any scroll in progress.
	 */
	private void initTouchListener() {
		touchListener = new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (touchEnabled) {
					if (!dispatchTouch(v, event)) {
						gestureDetector.onTouchEvent(event);
					}
					if (event.getAction() == MotionEvent.ACTION_UP) {
						if (scrollDirection != ScrollDirection.IDLE) {
							onScrollEnd(scrollDirection);
							scrollDirection = ScrollDirection.IDLE;
						}
					}
				}
				return true;
			}
		};
	}

	/**
	 * 滑动状态枚举
	 */
	public enum ScrollDirection {
		IDLE,
		HORIZONTAL,
		VERTICAL
	}

	/**
	 * 缓冲状态枚举
	 */
	public enum BufferState {
		/**
		 * Initial state and the state resetState sets. notifyBuffering fires no callback for it.
		 */
		IDLE,
		NONEEDBUFFERING,
		BUFFERING,
	}

	/**
	 * Held in pendingPlayAction and run once by the stopped event.
	 */
	interface PlayNextCallback {
		// 播放器停止完成后执行
		void run();
	}

	private View.OnTouchListener touchListener;
	private View.OnClickListener clickListener;
	private View.OnLongClickListener longClickListener;

	/**
	 * GestureListener reports taps on release with no double-tap wait and ignores scrolls.
	 * SimpleGestureListener confirms single taps after the double-tap timeout and reports double
	 * taps and scrolls.
	 */
	private void initGestureDetector() {
		if (doubleTapListener == null) {
			gestureDetector = new GestureDetector(new GestureListener());
		} else {
			gestureDetector = new GestureDetector(new SimpleGestureListener());
		}
	}
	/**
	 * Used when a double-tap listener exists, and also the only path for horizontal and vertical
	 * scroll callbacks.
	 */
	private class SimpleGestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			Logger.d(TAG, "onDoubleTap e =  ");
			notifyDoubleTap((View) videoView);
			return super.onDoubleTap(e);
		}

		@Override
		public void onLongPress(MotionEvent e) {
			Logger.d(TAG, "onLongPress e =  ");
			notifyLongPress((View) videoView);
			super.onLongPress(e);
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			Logger.d(TAG, "onSingleTapConfirmed e =  ");
			notifySingleTap((View) videoView);
			return super.onSingleTapConfirmed(e);
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			Logger.d(TAG, "onFling");
			return super.onFling(e1, e2, velocityX, velocityY);
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			Logger.d(TAG, "e1 = " + e1 + ";e2 = " + e2 + ";distanceX = " + distanceX + ";distanceY = " + distanceY + ";");
			//设置滑动状态
			if (scrollDirection == ScrollDirection.IDLE) {
				if (Math.abs(distanceX) > Math.abs(distanceY)) {
					scrollDirection = ScrollDirection.HORIZONTAL;
				} else {
					scrollDirection = ScrollDirection.VERTICAL;
				}
			}
			//上报滑动事件
			if (scrollDirection == ScrollDirection.HORIZONTAL) {
				notifyHorizontalScroll((View) videoView, distanceX);
			} else if (scrollDirection == ScrollDirection.VERTICAL) {
				notifyVerticalScroll((View) videoView, distanceY);
			}
			return super.onScroll(e1, e2, distanceX, distanceY);
		}

	}
	/**
	 * Handles only taps and long presses. Scroll and fling return false without telling any
	 * listener.
	 */
	private class GestureListener implements GestureDetector.OnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			notifyLongPress((View) videoView);
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {

		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			return false;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			notifySingleTap((View) videoView);
			return true;
		}
	}

	private void handleError() {
		// ERROR makes the timer skip its work and checkBufferingDone do nothing until a buffering
		// event sets PREPARED again.
		playerStatus = PlayerState.ERROR;

		// Up to three restarts are scheduled, each 1000 ms later through retryDelayed. On the fourth
		// error in a row the counter resets and the error goes to the OnErrorListener with 0, 0. The
		// counter is also cleared by MSG_SEEK_TO_START, by release, and by the first time change
		// after buffering.
		if (errorRetryCount < 3) {
			retryDelayed(1000);
			errorRetryCount++;
		} else {

			Logger.d(TAG,"onError throw to mExternalOnErrorListener");
			errorRetryCount = 0;
			// The error listener must be set, since it is called without a null check.
			errorListener.onError(instance, 0, 0);
		}

	}

	/**
	 * Called by LibVLC and replayed by setAspectRatio and setSize. A zero width or height is
	 * ignored and the earlier size kept. Removing the pending resize before posting folds a burst
	 * of calls into one layout pass.
	 */
	@Override
	public void setSurfaceSize(int width, int height, int visible_width, int visible_height, int sar_num, int sar_den) {
		Logger.d(TAG, "vlc width=" + width
						+", height=" + height
						+", visible_width=" + visible_width
						+", visible_height=" + visible_height
						+", sar_num=" + sar_num
						+", sar_den=" + sar_den);

		if (width * height == 0 )
			return;

		// store video size
		this.vlcWidth = width;
		this.vlcHeight = height;
		this.visibleHeight = visible_height;
		this.visibleWidth = visible_width;
		this.sarNum = sar_num;
		this.sarDen = sar_den;

		scaleHandler.removeMessages(MSG_RESIZE_SURFACE);
		scaleHandler.sendEmptyMessage(MSG_RESIZE_SURFACE);

		originalWidth = width;
		originalHeight = height;

	}
	private int vlcWidth = 0;
	private int vlcHeight = 0;
	private int visibleWidth = 0;
	private int visibleHeight = 0;
	private int sarDen = 0;
	private int sarNum = 0;
	/**
	 * Chosen by scaleHandler from fixedSize and scaleMode just before each resizeSurface call.
	 */
	private int surfaceScaleMode = SCALE_BEST_FIT;
	/**
	 * Fits the visible picture into the container. A 640x480 picture with SAR 1:1 in a 1920x1080
	 * container has ar 1.33 < 1.78, so best fit gives 1440x1080. With an unequal SAR the width is
	 * scaled first: 720 visible at 16:15 becomes 768.
	 */
	private void resizeSurface(){
		int dw = surfaceContainWidth, dh = surfaceContainHeight;
		Logger.d(TAG, "surface container : mSurfaceContainWidth=" + surfaceContainWidth + ", mSurfaceContainHeight=" + surfaceContainHeight);
		double ar, vw;
		double density = (double)dw / (double)dh;

		if (dw * dh == 0 || vlcWidth * vlcHeight == 0)
		{
			Logger.e(TAG, "Invalid surface size");
			return;
		}

		/* Compute the aspect ratio */
		if (sarDen == sarNum) {
			vw = (double) visibleWidth;
			ar = vw / (double) visibleHeight;
		} else {
			vw = (double) visibleWidth
							* (double) sarNum / sarDen;
			ar = vw / (double) visibleHeight;
		}

		/* Compute the new size */
		switch (surfaceScaleMode) {
			case SCALE_BEST_FIT:
				/* Best fit */
				if (density < ar) {
					dh = (int) (dw / ar);
				} else {
					dw = (int) (dh * ar);
				}
				break;
			case SCALE_FIT_WIDTH:
				/* Width */
				 dh = (int) (dw / ar);
				break;
			case SCALE_FIT_HEIGHT:
				/* Height */
				dw = (int) (dh * ar);
				break;
			case SCALE_FILL:
				/* Fill container */
				break;
			case SCALE_16_9:
				if (density < 16 / 9d) {
					dh = (int) (dw / (16 / 9d));
				} else {
					dw = (int) (dh * (16 / 9d));
				}
				break;
			case SCALE_4_3:
				if (density < 4 / 3d) {
					dh = (int) (dw / (4 / 3d));
				} else {
					dw = (int) (dh * (4 / 3d));
				}
				break;
			case SCALE_ORIGINAL:
				/* Original */
				dh = vlcHeight;
				dw = (int) vw;
				break;
			default:
				break;
		}
		Logger.d(TAG, "calculate surfaceview's size : dw=" + dw + ", dh=" + dh);

		// The buffer keeps the full decoded size, and the view is enlarged by decoded/visible so
		// only the visible part fills dw×dh. For example, decoded 1088 over visible 1080 with dh
		// 1080 gives a height of 1088. The products are computed in int before Math.ceil.
		surfaceHolder.setFixedSize(vlcWidth, vlcHeight);
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) videoView.getLayoutParams();
		lp.width = (int) Math.ceil(dw * vlcWidth / visibleWidth);
		lp.height = (int) Math.ceil(dh * vlcHeight / visibleHeight);
		Logger.d(TAG, "resize surfaceview by video size & video visible size : width=" + lp.width + ", height=" + lp.height);

		// A view narrower than the container is centred horizontally and one wider is centred
		// vertically. Full centring is used when the view is smaller than the container on the
		// matching side.
		if (density > (float) lp.width / lp.height) {
			if (lp.height >= surfaceContainHeight)
				lp.gravity = Gravity.RELATIVE_LAYOUT_DIRECTION | Gravity.CENTER_HORIZONTAL;
			else
				lp.gravity = Gravity.CENTER;
		} else {
			if (lp.width >= surfaceContainWidth)
				lp.gravity = Gravity.RELATIVE_LAYOUT_DIRECTION | Gravity.CENTER_VERTICAL;
			else
				lp.gravity = Gravity.CENTER;
		}
		videoView.setLayoutParams(lp);
		// Reapplies the container size to the container's existing params, so the parent's
		// LayoutParams type is kept.
		ViewGroup.LayoutParams containerLp = videoContainer.getLayoutParams();
		containerLp.width = surfaceContainWidth;
		containerLp.height = surfaceContainHeight;
		videoContainer.setLayoutParams(containerLp);
		videoView.invalidate();

	}
	/**
	 * Resizing runs on the looper of the thread that created the instance, since it changes view
	 * layout params.
	 */
	private Handler scaleHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_RESIZE_SURFACE:
						// FULL maps to filling the container, ORIGINAL to best fit, and
						// FOUR_RATIO_THREE and SIXTEEN_RATIO_NINE to their ratios. Without fixedSize
						// the container is always filled.
						if(fixedSize){
						if(scaleMode == AspectRatio.FULL){
							surfaceScaleMode = SCALE_FILL;
						}else if(scaleMode == AspectRatio.ORIGINAL ){
							surfaceScaleMode = SCALE_BEST_FIT;
						}else if(scaleMode == AspectRatio.FOUR_RATIO_THREE){
							surfaceScaleMode = SCALE_4_3;
						}else if(scaleMode == AspectRatio.SIXTEEN_RATIO_NINE){
							surfaceScaleMode = SCALE_16_9;
						}
					}else {
						surfaceScaleMode = SCALE_FILL;
					}
					resizeSurface();
					break;
				default:
					break;
			}
		}
	};
}
