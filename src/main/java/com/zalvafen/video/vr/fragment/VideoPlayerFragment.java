/*
 * Hosts a video player inside a support Fragment. It turns a launch Bundle into the shared
 * PlayData, picks a stream URL by quality, creates a player through PlayerFactory and wires its
 * listeners, then runs loading indicators, controller popups, drag gestures, auto-advance and
 * history reporting. Data goes from setArguments or initPlayback through initPlayData and
 * parsePlayUrls into PlayData. onCreateView then runs initViews, setupCallbacks and setupSurface
 * in that order, because the listeners need the player that initViews creates. Playback starts
 * through resumePlaybackIfReady, which waits for window focus and a created surface. A single
 * Handler serialises the hide timer, loading progress and toast messages, and commands go to
 * either the half-screen PlayerController or the full-screen PlayController, picked by
 * useHalfScreenController and useFullScreenController.
 */
package com.zalvafen.video.vr.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvafen.callback.ResponseCallback;
import com.zalvafen.callback.content.request.ContentRequesterImpl;
import com.zalvafen.mediaplayer.BasePlayer;
import com.zalvafen.mediaplayer.MediaPlayerVlc;
import com.zalvafen.mediaplayer.PlayerCallback;
import com.zalvafen.mediaplayer.PlayerFactory;
import com.zalvafen.mediaplayer.SystemPlayer;
import com.zalvafen.mediaplayer.VideoView;
import com.zalvafen.mediaplayer.VrVideoPlayer;
import com.zalvafen.mediaplayer.config.ScreenMetrics;
import com.zalvafen.mediaplayer.data.PlayData;
import com.zalvafen.mediaplayer.popup.PlayController;
import com.zalvafen.mediaplayer.popup.PlayerController;
import com.zalvafen.video.ikanvr.R;
import com.zalvafen.video.stats.StatsLogger;
import com.zalvafen.video.vr.LiveInteractActivity;
import com.zalvafen.video.vr.VideoDetailNewActivity;
import com.zalvafen.video.vr.beans.ActionReport;
import com.zalvafen.video.vr.beans.Response;
import com.zalvafen.video.vr.beans.VideoDetailItem;
import com.zalvafen.video.vr.beans.VideoPlayInfo;
import com.zalvafen.video.vr.config.AppConfig;
import com.zalvafen.video.vr.dlna.DlnaPushManager;
import com.zalvafen.video.vr.reporter.ReportManager;
import com.zalvafen.video.vr.utils.AppPrefs;
import com.zalvafen.video.vr.utils.Logger;
import com.zalvafen.video.vr.utils.NetworkUtils;
import com.zalvafen.video.vr.utils.PopupHelper;
import com.zalvafen.video.vr.utils.TimerManager;
import com.zalvafen.video.vr.utils.UserSession;
import com.zalvafen.view.MessageDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Random;

// ============================================================================
// 解释：视频播放器Fragment，封装了底层的媒体播放、
// 负责播放的控制逻辑以及手势操作
// ============================================================================

@SuppressLint("ValidFragment")
public class VideoPlayerFragment extends Fragment implements BasePlayer.OnViewTapListener,
        BasePlayer.OnViewClickListener, BasePlayer.OnPlayListener, BasePlayer.OnRestartListener {
    private final String TAG = VideoPlayerFragment.class.getSimpleName();

    /**
     * Set to true when playback completes while casting. The center play button refreshes the cast
     * controller only while this is true and casting is active.
     */
    public boolean isPortraitMode;
    /**
     * Static, so the values written by setLastPlayerType and setLastSubType are shared by every
     * instance of this fragment.
     */
    public static int lastPlayerType = 0;
    public static int lastSubType = 0;
    /** Offsets of the video area inside its host (px), read by the half-screen popups. */
    public static int videoTopOffset = 0;
    public static int videoHeightOffset = 0;
    /**
     * Static, so the focus state is shared by every instance. It gates resumePlaybackIfReady,
     * showControlsDelayed and the forwarding of MSG_HIDE_CONTROLS_LEGACY in the handler.
     */
    private static boolean hasFocus;
    /**
     * Raised when resumePlaybackIfReady runs without window focus. onFocusChanged calls
     * resumePlaybackIfReady again once focus comes back with this set.
     */
    private boolean pendingPlay;
    private Context context = null;

    /**
     * Controller mode flags. Half-screen wins in every routing branch that checks both, and with
     * neither set the plain half-screen controller is used. applyPlayerMode rewrites
     * useFullScreenController.
     */
    private boolean useHalfScreenController;
    private boolean useFullScreenController;

    private ViewCallback viewClickListener;
    private BooleanCallback popupStateListener;
    private StringCallback episodeSelectListener;
    private MediaErrorCallback mediaErrorListener;
    private NextEpisodeCallback nextEpisodeListener;
    private BundleCallback playerListener;

    private FrameLayout rootLayout;
    private LinearLayout loadingBar;
    private ImageView guideView;
    private TextView loadingPercentView;
    private AnimationDrawable loadingAnimation;
    private TextView retryView;
    private ImageButton centerPlayButton;
    /**
     * PlayData singleton shared with other classes. initPlayData, replayWithBundle, onDestroy and
     * stopPlayback all clear it, so any other holder of the same instance sees those resets.
     */
    private PlayData playData = PlayData.getInstance();
    private BasePlayer mediaPlayer = null;
    /**
     * Launch Bundle. When null, initPlayData stops early, toggleControls does nothing and
     * setupSurface disables touch on the player.
     */
    private Bundle playArguments;
    private VideoDetailItem relatedItem;
    private boolean wasPaused = false;
    private VideoView videoView;
    private RelativeLayout videoContainer;
    private RelativeLayout toolbarLayout;
    private BasePlayer.OnTimeChangedListener surfaceCallback;
    private PlayerCallback playerCallback;
    /**
     * Incremented by onPrepared, by onDestroyView and by the first-load branch of
     * onLoadingCompleted. That branch sends the first-load report only while the count equals
     * exactly 1.
     */
    private int loadCount=0;
    /**
     * Height used for the small-screen size in applyPlayerMode. setDefaultHeight changes it, and
     * the change applies at the next applyPlayerMode call.
     */
    private int defaultHeight = ScreenMetrics.smallScreenHeight;
    /**
     * Multipliers for the player size in applyPlayerMode. scaleX multiplies heights and scaleY
     * multiplies widths. In half-screen mode they apply to both dimensions; otherwise only scaleX
     * is applied, and only to the small-screen height.
     */
    private float scaleX = 1;
    private float scaleY = 1;

    private PlayController fullScreenController;
    private PlayerController halfScreenController;

    private final int STATE_INIT =0;
    private final int STATE_READY =1;
    private final int STATE_PAUSED=2;
    private final int STATE_PLAYING=3;

    /**
     * Wall-clock milliseconds taken when a live stream's data is parsed. For live content,
     * addToHistory reports the time elapsed since this value.
     */
    private long liveStartTime;

    public static final String SEEK_FORWARD_SIGN = "+";

    public static final String SEEK_BACKWARD_SIGN = "-";

    public static final String STATE_ON = "on";

    public static final String STATE_OFF = "off";

    public static final String ACTION_PLAY = "play";

    public static final String ACTION_PAUSE = "pause";

    public static final int STATUS_IDLE = 0;

    public static final int STATUS_BUFFERING = 1;

    public static final int STATUS_PLAYING = 2;

    public static final int STATUS_ENDED = 3;

    public static final String QUALITY_ID_0 = "0";

    public static final String QUALITY_ID_1 = "1";

    public static final String QUALITY_ID_2 = "2";

    public static final String QUALITY_ID_3 = "3";

    public static final String PLAY_TYPE_VOD = "1";
    public static final String PLAY_TYPE_PAID = "2";
    public static final String PLAY_TYPE_LIVE = "3";

    public static final int MSG_CODE_4300 = 4300;
    public static final int MSG_CODE_4301 = 4301;
    public static final int MSG_CODE_4302 = 4302;
    public static final int MSG_CODE_4303 = 4303;
    public static final int MSG_CODE_4304 = 4304;
    public static final int MSG_CODE_4305 = 4305;
    public static final int MSG_CODE_4306 = 4306;
    public static final int MSG_CODE_4308 = 4308;
    public static final int MSG_CODE_4309 = 4309;
    public static final int MSG_CODE_4310 = 4310;
    public static final int MSG_CODE_4311 = 4311;
    public static final int MSG_CODE_4312 = 4312;

    public static final int MSG_CODE_4350 = 4350;
    public static final int MSG_CODE_4351 = 4351;
    public static final int MSG_CODE_4352 = 4352;
    public static final int MSG_CODE_4353 = 4353;
    public static final int MSG_CODE_4360 = 4360;
    public static final int MSG_CODE_4370 = 4370;

    public static final int MSG_HIDE_CONTROLS_LEGACY = 100;
    public static final int MSG_BUFFER_HINT = 101;
    public static final int MSG_SHOW_HINT = 102;

    public static final String COMMAND_00 = "00";
    public static final String COMMAND_01 = "01";
    public static final String COMMAND_02 = "02";
    public static final String COMMAND_03 = "03";
    public static final String COMMAND_04 = "04";
    public static final String COMMAND_05 = "05";
    public static final String COMMAND_06 = "06";
    public static final String COMMAND_07 = "07";
    public static final String COMMAND_08 = "08";
    public static final String COMMAND_09 = "09";
    public static final String COMMAND_12 = "12";
    public static final String COMMAND_17 = "17";
    public static final String COMMAND_20 = "20";
    public static final String COMMAND_SEEK_FORWARD_60S = "+60000";
    public static final String COMMAND_SEEK_BACKWARD_60S = "-60000";
    public static final String DIRECTION_UP = "u";
    public static final String DIRECTION_DOWN = "d";
    public static final String DIRECTION_LEFT = "l";
    public static final String DIRECTION_RIGHT = "r";
    public static final String COMMAND_DC = "dc";

    /**
     * Seconds before handler message 0 hides the popups. setPopupTimeout ignores values of 1 or
     * less, so the timeout stays at least 2 seconds.
     */
    private int popupTimeoutSeconds = 5;
    /**
     * Raised by either controller's onPlayPending callback. setCenterPlayVisible consumes it when
     * it shows the button, so each raise allows at most one showing.
     */
    private boolean centerPlayPending=false;
    private final long hideDelayMs = 5000;
    private final long seekStepSeconds = 2;
    /**
     * Loading waits at least this long in milliseconds trigger the rate hint straight away in
     * onLoadingCompleted.
     */
    private final long bufferingTimeoutMs = 8000;
    /**
     * Added to the playback position in onLoadingCompleted to arm the one-off position
     * notification handled by onPositionReached.
     */
    private final int specialTimestampOffset = 480000;
    private boolean isNoSecBufferingIcon = false;
    private boolean shouldShowHint = false;
    /**
     * True once initPlayData or replayWithBundle has queued a video for resumePlaybackIfReady. It
     * is false when the bundle was null, or after completion hands the next episode to a
     * controller.
     */
    private boolean hasPendingPlay = false;
    /**
     * Set when arguments arrive before onAttach has supplied a context. onCreateView then runs
     * initPlayData, because initPlayData reads preferences through the context.
     */
    private boolean needsInit = false;
    /**
     * Records whether the controls were open when a tap or toggle happened while the loading bar
     * was visible. showControlsDelayed returns early when it is true, so loading does not reopen
     * controls the user had open.
     */
    private boolean controlsWereShown;
    /**
     * Set between onAttach and onDetach. showLoading returns while it is false, because getString
     * needs an attached fragment.
     */
    private boolean isAttached = false;
    /**
     * Set by bindPlayerListeners. onResume rebinds when it is false and otherwise only resumes
     * playback.
     */
    private boolean listenersBound;

    /**
     * -1 means no volume drag is in progress. The first onScroll then reads the stream volume, and
     * onScrollEnd puts the -1 back.
     */
    private int volumeStartPercent = -1;
    /**
     * -1 means no seek drag is in progress. The first onScroll captures the player position, and
     * onScrollEnd restores -1.
     */
    private int seekStartPosition = -1;

    private void initPlayData() {
        // Clears the previous video's PlayData and the simulated buffer percent first, so the
        // flags that parsePlayUrls sets start from a clean state.
        playData.clear();
        bufferPercent=0;
        if (this.playArguments == null) {
            Logger.i(TAG, "bundle = null");
            hasPendingPlay =false;
            return;
        }

        // The stream array is the marker for a normal play request. Without it, only the
        // local-file branch below can set a URL.
        if (playArguments != null && playArguments.getParcelableArray("VideoPlayArray") != null) {

            // A parceled bundle (the activity's extras, a restore) gives a Parcelable[]: copy it.
            Parcelable[] plots = playArguments.getParcelableArray("VideoPlotAspectArray");
            playData.setPlotAspects(plots == null ? null : Arrays.copyOf(plots, plots.length, VideoPlayInfo.PlotAspects[].class));
            playData.setNeedSkipCredits(AppPrefs.isSkipCredits(context));
            // length uses the same unit as headTime and tailTime. Play times are kept at 1000
            // times that unit, as the playTime check below shows.
            int duration = playArguments.getInt("length");
            playData.setLength(duration);

            int headTime = playArguments.getInt("headTime", 0);
            // headTime is kept only when it lies strictly inside the video. Example: length 3600
            // and headTime 90 stores 90. A headTime of 0 or of 3600 is ignored.
            if (headTime > 0 && headTime < duration) {
                playData.setHeadTime(headTime);
            }
            // The bundle gives the tail as a distance from the end, and this turns it into an
            // absolute point. Example: length 3600 and tailTime 120 gives 3480, which is stored
            // because it is above headTime 90 and below 3600. A missing tailTime gives 3600, which
            // fails the below-length test and is not stored.
            int tailTime = duration - playArguments.getInt("tailTime", 0);
            if (tailTime > 0 && tailTime > headTime && tailTime < duration) {
                playData.setTailTime(tailTime);
            }
            playData.setPlayBundle(playArguments);
            playData.setTitle(playArguments.getString("title"));
            playData.setContentId(playArguments.getString("contentId"));
            playData.setParentContentid(playArguments.getString("parentContentid"));
            playData.setDescription(playArguments.getString("description"));
            playData.setCover(playArguments.getString("cover"));

            playData.setContentType(this.playArguments.getString("pushContentType"));
            // An empty or missing ptype falls back to "1", the same value as PLAY_TYPE_VOD.
            playData.setPlayType(TextUtils.isEmpty(playArguments.getString("ptype")) ? "1" : playArguments.getString("ptype"));
            playData.setSiteFolderId(playArguments.getString("siteFolderId"));
            playData.setParentSiteFolderId(playArguments.getString("parentSiteFolderId"));

            // For ptype "1" the saved resume position is used unless it reaches the end. Example:
            // length 1200 and playTime 1,200,000 resets to 0, so a finished video starts over
            // instead of ending at once.
            if ("1".equals(playData.getPlayType()) ) {
                int playtime=playArguments.getInt("playTime", 0);

                if(playtime>=playData.getLength()*1000)
                {
                    playData.setPlayTime(0);
                }else
                {
                    playData.setPlayTime(playArguments.getInt("playTime", 0));
                }

            }
            if (playData.getPlayType().equals(PLAY_TYPE_LIVE)) {
                liveStartTime = System.currentTimeMillis();
            }

            playData.setPid(playArguments.getString("pId"));
            // The episode flag and the sort order are read together. findEpisodeIndex and
            // playNextEpisode both depend on the order flag.
            if (playArguments.containsKey("episodevisiable")) {
                this.playData.setEpisode(playArguments.getBoolean("episodevisiable"));
                playData.setEpisodeListOrderByAscend(playArguments.getBoolean("orderBy"));
                Logger.i(TAG, "initVideoParams EpisodeListOrderByAscend = " + playArguments.getBoolean("orderBy"));
            }

            if (playArguments.containsKey("episodes")) {
                ArrayList<VideoDetailItem> episodeList = playArguments.getParcelableArrayList("episodes");
                this.playData.setEpisodeList(episodeList);
                // The series id is the one-based episode number that findEpisodeIndex works out,
                // not a list index. It is -1 when the list or the contentId is empty.
                this.playData.setSeriesId(findEpisodeIndex(playData.getContentId(), episodeList));
            }

            playData.setProductId(TextUtils.isEmpty(playArguments.getString("productId")) ? "" : playArguments.getString("productId"));

            // The quality preference comes from AppPrefs, and "1" is the default when none is
            // stored.
            if (!TextUtils.isEmpty(AppPrefs.getDefinition(this.context))) {
                playData.setQuality(AppPrefs.getDefinition(this.context));

            } else {
                playData.setQuality("1");
            }

            // Parsing must come before the selection below, because it sets the has-resolution
            // flags and URLs that the selection reads.
            parsePlayUrls(playArguments, context);

            // Maps the preferred quality code to a slot, but only if parsePlayUrls found a URL for
            // that slot. Example: preference "2" without a super slot goes to fallbackResolution.
            if (playData.getQuality().equals("2") && playData.isHasSuperResolution()) {
                this.playData.setPlayUrlNowSelect(playData.getPlayUrlSuperDefinition());
                playData.setRESOLUTION("superDefinition");
            } else if (playData.getQuality().equals("1") && playData.isHasHDResolution()) {
                playData.setPlayUrlNowSelect(playData.getPlayUrlHD());
                playData.setRESOLUTION("hd");
            } else if (playData.getQuality().equals("0") && playData.isHasStandardResolution()) {
                playData.setPlayUrlNowSelect(playData.getPlayUrlStandardDefinition());
                playData.setRESOLUTION("standardDefinition");
            } else if (playData.getQuality().equals("3") && playData.isHasOriginalPicture()) {
                playData.setPlayUrlNowSelect(playData.getPlayUrlOriginalPicture());
                playData.setRESOLUTION("originalpicture");
            } else {
                // Reached for an unknown preference or a missing slot. fallbackResolution takes
                // the highest slot available.
                fallbackResolution();

            }
            if (playData.getPlayType().equals(PLAY_TYPE_LIVE)) {
                playData.setLive(true);
            }
        }

        // A local file path replaces any stream URL chosen above and marks the video local.
        // isBestResolutionSelected then treats it as already at the best quality.
        if (this.playArguments != null && this.playArguments.containsKey("localVideoPath")) {
            playData.setPlayUrlNowSelect(this.playArguments.getString("localVideoPath"));
            playData.setTitle(playArguments.getString("title"));
            playData.setLocalVideo(true);

        }
        // The best available resolution is recorded before playback is queued, so later
        // higher-quality checks can compare against it.
        chooseBestResolution();
        hasPendingPlay = true;
        resumePlaybackIfReady();
        Logger.i(TAG, "mPlayData.playType = " + playData.getPlayType() + "contentId--> " + playData.getContentId() + "nplayUrl = " + playData.getPlayUrlNowSelect() + "bundle = " + playArguments.toString());
        Logger.i(TAG, "duration = " + playData.getLength());

        if (playData.getPlotAspects() != null) {
            for (int i = 0; i < playData.getPlotAspects().length; i++) {

                Logger.i(TAG, "mPlayData.getPlotAspects[" + i + "]= " + playData.getPlotAspects()[i].toString());
            }

        }
    }


    /**
     * Each check overwrites the previous one, so the last available slot in the order smooth,
     * standard, hd, superDefinition, originalpicture is kept. Example: standard and hd both
     * present gives "hd".
     */
    private void chooseBestResolution() {
        if (playData.isHasSmoothResolution()) {
            playData.setBestResolution("smoothDefinition");
        }
        if (playData.isHasStandardResolution()) {
            playData.setBestResolution("standardDefinition");
        }
        if (playData.isHasHDResolution()) {
            playData.setBestResolution("hd");
        }
        if (playData.isHasSuperResolution()) {
            playData.setBestResolution("superDefinition");

        }
        if (playData.isHasOriginalPicture()) {
            playData.setBestResolution("originalpicture");
        }
        Logger.i(TAG, "mPlayData.bestResolution = " + playData.getBestResolution());

    }

    /**
     * A local video counts as best. For streams, the chosen resolution label must equal the best
     * one recorded by chooseBestResolution.
     */
    private boolean isBestResolutionSelected() {
        return playData.isLocalVideo() ? true : playData.getBestResolution().equals(playData.getRESOLUTION());
    }

    /**
     * Returns a one-based episode number, not a list index. With no matching contentId the index
     * stays 0, so the first list entry is assumed.
     */
    private int findEpisodeIndex(String contentId, ArrayList<VideoDetailItem> episodeList) {
        int index = 0;
        int firstEpisodeNum = 0;
        // Episode number minus one of the last entry, used as an offset for lists sorted in
        // descending order. An empty list or an empty showNum gives 0.
        firstEpisodeNum = episodeList.isEmpty() || TextUtils.isEmpty(episodeList.get(episodeList.size() - 1).getShowNum()) ? 0 : Integer.valueOf(episodeList.get(episodeList.size() - 1).getShowNum()) - 1;
        if (!episodeList.isEmpty() && !TextUtils.isEmpty(contentId)) {
            for (int i = 0; i < episodeList.size(); i++) {
                VideoDetailItem item = episodeList.get(i);
                if (item != null) {
                    String contentid = item.getContentId();
                    if (!TextUtils.isEmpty(contentid)) {
                        if (contentid.equalsIgnoreCase(contentId)) {
                            index = i;
                            break;
                        }
                    }
                }
            }
            // Ascending example: a match at index 2 returns 3. Descending example: 10 entries
            // whose last showNum is "11" gives an offset of 10, and a match at index 2 returns 10
            // + 10 - 2 = 18.
            index = playData.isEpisodeListOrderByAscend() ? index + 1 : episodeList.size() + firstEpisodeNum - index;
            return index;
        } else {
            // -1 for an empty list or an empty contentId. addToHistory later sends that as episode
            // "1".
            return -1;
        }
    }

    /**
     * Sorts each stream entry into a quality slot in PlayData by its quality id. Live and paid
     * play types use a different id table from other play types.
     */
    private void parsePlayUrls(Bundle bundle, Context context) {
        int length = bundle.getParcelableArray("VideoPlayArray").length;
        VideoPlayInfo.VideoPlay[] VODVideos = new VideoPlayInfo.VideoPlay[length];
        Logger.i(TAG, "VODVideos.lenth = " + length);
        for (int i = 0; i < length; i++) {
            VODVideos[i] = (VideoPlayInfo.VideoPlay) (bundle.getParcelableArray("VideoPlayArray"))[i];
        }

        for (int i = 0; i < VODVideos.length; i++) {
            VideoPlayInfo.VideoPlay vodVideo = VODVideos[i];
            Logger.i(TAG, "qualityid = " + vodVideo.getQualityId());
            // A missing quality id shows a toast, finishes the hosting activity and stops parsing.
            // Entries already sorted stay in PlayData.
            if (vodVideo.getQualityId() == null) {
                Toast.makeText(context, R.string.toast_wrong_video_address, Toast.LENGTH_SHORT).show();
                ((Activity) this.context).finish();
                break;
            }

            // Live and paid table: ids "1" or "2" go to smooth and "4" or "8" to standard, with
            // "2" and "8" winning once stored. "1024" goes to HD and "2048" to super, where the
            // last one listed wins.
            if (playData.getPlayType().equals(PLAY_TYPE_LIVE) || playData.getPlayType().equals(PLAY_TYPE_PAID)) {
                if (vodVideo.getQualityId().equals(QUALITY_ID_1) || vodVideo.getQualityId().equals(QUALITY_ID_2)) {
                    // Overwrites unless "2" is already stored. Example: "2" then "1" keeps "2",
                    // while "1" then "2" ends with "2".
                    if (!playData.isHasSmoothResolution() || !playData.getSmoothDefinitionQualityId().equals(QUALITY_ID_2)) {
                        playData.setPlayUrlSmoothDefinition(vodVideo.getPlayUrl());
                        playData.setSmoothDefinitionQualityId(vodVideo.getQualityId());
                        playData.setHasSmoothResolution(true);
                    }

                } else if (vodVideo.getQualityId().equals("4") || vodVideo.getQualityId().equals("8")) {
                    if (!playData.isHasStandardResolution() || !playData.getStandardDefinitionQualityId().equals("8")) {
                        playData.setPlayUrlStandardDefinition(vodVideo.getPlayUrl());
                        playData.setStandardDefinitionQualityId(vodVideo.getQualityId());
                        playData.setHasStandardResolution(true);
                    }

                } else if (vodVideo.getQualityId().equals("1024")) {
                    playData.setPlayUrlHD(vodVideo.getPlayUrl());
                    playData.setHasHDResolution(true);
                } else if (vodVideo.getQualityId().equals("2048")) {
                    playData.setPlayUrlSuperDefinition(vodVideo.getPlayUrl());
                    playData.setSuperDefinitionQualityId(vodVideo.getQualityId());
                    playData.setHasSuperResolution(true);
                }
                // Skips the other table, so ids from the two tables never mix for one entry.
                continue;
            }
            // Other play types: "1" counts only when it is the single entry. "512" or "16" go to
            // super with "16" winning, "8" goes to HD, "2" or "4" go to standard with "2" winning,
            // and "4096" goes to original.
            if (vodVideo.getQualityId().equals(QUALITY_ID_1) && VODVideos.length == 1) {
                playData.setPlayUrlSmoothDefinition(vodVideo.getPlayUrl());
                playData.setHasSmoothResolution(true);
            } else if (vodVideo.getQualityId().equals("512") || vodVideo.getQualityId().equals("16")) {
                if (!playData.isHasSuperResolution() || !playData.getSuperDefinitionQualityId().equals("16")) {
                    playData.setPlayUrlSuperDefinition(vodVideo.getPlayUrl());
                    playData.setSuperDefinitionQualityId(vodVideo.getQualityId());
                    playData.setHasSuperResolution(true);
                }
            } else if (vodVideo.getQualityId().equals("8")) {
                playData.setPlayUrlHD(vodVideo.getPlayUrl());
                playData.setHasHDResolution(true);
            } else if (vodVideo.getQualityId().equals(QUALITY_ID_2) || vodVideo.getQualityId().equals("4")) {
                if (!playData.isHasStandardResolution() || !playData.getStandardDefinitionQualityId().equals(QUALITY_ID_2)) {
                    playData.setPlayUrlStandardDefinition(vodVideo.getPlayUrl());
                    playData.setStandardDefinitionQualityId(vodVideo.getQualityId());
                    playData.setHasStandardResolution(true);
                }

            } else if (vodVideo.getQualityId().equals("4096")) {
                playData.setPlayUrlOriginalPicture(vodVideo.getPlayUrl());
                playData.setHasOriginalPicture(true);
            }

        }
    }

    /**
     * Picks the highest slot available, in the order original, super, HD, standard, smooth, and
     * sets its URL and label. With no slot it shows an error dialog and sets no URL.
     */
    private void fallbackResolution() {
        if (playData.isHasOriginalPicture()) {
            playData.setPlayUrlNowSelect(playData.getPlayUrlOriginalPicture());
            playData.setRESOLUTION("originalpicture");
        } else if (playData.isHasSuperResolution()) {
            playData.setPlayUrlNowSelect(playData.getPlayUrlSuperDefinition());
            playData.setRESOLUTION("superDefinition");
        } else if (playData.isHasHDResolution()) {
            playData.setPlayUrlNowSelect(playData.getPlayUrlHD());
            playData.setRESOLUTION("hd");
        } else if (playData.isHasStandardResolution()) {
            playData.setPlayUrlNowSelect(playData.getPlayUrlStandardDefinition());
            playData.setRESOLUTION("standardDefinition");
        } else if (playData.isHasSmoothResolution()) {
            playData.setPlayUrlNowSelect(playData.getPlayUrlSmoothDefinition());
            playData.setRESOLUTION("smoothDefinition");
        } else {
            new MessageDialog(context).show("视频地址错误！", 0);
        }
    }

    // 系统播放器没有真实缓冲进度，这里模拟递增到80%
    private Runnable bufferPercentRunnable = new Runnable() {

        @Override
        public void run() {

            Logger.d(TAG, "bufferPercentRunnable-->start");

            // Used for player type 0. Each 300 ms step adds a random 1 to 5 percent until 80 or
            // until loading ends, so reaching 80 from 0 takes at least 16 steps, about 4.8 s.
            while (playData.isMediaIsLoading() && bufferPercent < 80) {
                // A fresh Message per step carries the percent in arg1 to handler case 1, which
                // updates the view on the handler's thread instead of this worker thread.
                Message message = handler.obtainMessage(1);
                if (bufferPercent < 80) {
                    Random rand = new Random();
                    bufferPercent += rand.nextInt(5) + 1;

                }
                message.arg1 = bufferPercent;
                try {
                    Thread.sleep(300);
                    Logger.d(TAG, "bufferPercent-->" + bufferPercent);
                    // Checked again after the sleep, so a percent is not posted after buffering
                    // ended during the wait.
                    if (playData.isMediaIsLoading()) {
                        handler.sendMessage(message);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return;
                }
            }

        }
    };
    /**
     * Message codes: 0 hides popups after the timeout, 1 shows a loading percent, 2 ends loading,
     * 3 may toast about a higher resolution, and MSG_HIDE_CONTROLS_LEGACY is forwarded to the
     * active controller.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Posted by resetPopupTimer after popupTimeoutSeconds. It tells the popup listener
                // the controls are closing, then hides them.
                case 0:
                    if (popupStateListener != null) {
                        popupStateListener.matches(false);
                    }

                    dismissAllPopups();
                    break;
                case 1:
                    // The loading-start statistic is logged only when the bar first appears, not
                    // on every percent update.
                    if (!loadingBar.isShown()) {
                        StatsLogger.logLoadingStart(90001,
                                "cPn:" + mediaPlayer.getPreviousPosition() + "|tP:" + NetworkUtils.getNetworkName(context));
                    }
                    showLoading(msg.arg1);
                    break;
                case 2:
                    // Stops the loading UI before logging the loading-end statistic with the same
                    // position and network fields as the start.
                    onLoadingCompleted();
                    StatsLogger.logLoadingEnd(90001,
                            "cPn:" + mediaPlayer.getPreviousPosition() + "|tP:" + NetworkUtils.getNetworkName(context));
                    break;
                case 3: {
                    // Sent from onPositionReached. The toast is skipped when NetworkUtils reports
                    // network type 0.
                    if (NetworkUtils.getNetworkType() != 0) {
                        Toast.makeText(context, R.string.toast_turn_higer_resolution, Toast.LENGTH_LONG).show();
                    }

                    break;
                }
                case MSG_HIDE_CONTROLS_LEGACY:
                    // Forwarded only while the window has focus. Half-screen wins when both mode
                    // flags are set, and the plain half-screen controller is the default.
                    if (hasFocus) {
                        if (useHalfScreenController) {
                            halfScreenController.sendMessage(msg.what, Integer.valueOf(msg.arg1));
                        } else if (useFullScreenController) {
                            fullScreenController.sendMessage(msg.what, Integer.valueOf(msg.arg1));
                        } else {
                            halfScreenController.sendMessage(msg.what, Integer.valueOf(msg.arg1));
                        }
                    }
                    break;
                default:
                    break;
            }
        }

    };

    private Thread bufferThread;
    private int bufferPercent = 0;
    private boolean isLoadingShown=false;



    /**
     * Stores the listener that onPlay hands to the hosting activity's player view once playback
     * starts.
     */
    public void setLongClickListener(View.OnLongClickListener longClickListener) {
        this.longClickListener = longClickListener;

    }

    @Override
    public void onPlay() {

        // Only these two host activity types are supported. Any other host gets no long-click
        // listener.
        if (context instanceof LiveInteractActivity) {
            if (((LiveInteractActivity) context).getPlayerView() != null) {
                ((LiveInteractActivity) context).getPlayerView().setLongClick(longClickListener);
            }
        }

        if (context instanceof VideoDetailNewActivity) {
            if (((VideoDetailNewActivity) context).getPlayerView() != null) {
                ((VideoDetailNewActivity) context).getPlayerView().setLongClick(longClickListener);
            }
        }
    }

    public View.OnLongClickListener longClickListener;

    /**
     * Must be set before onCreateView, because initViews passes this listener to the player when
     * the player is created.
     */
    public void setSurfaceCallback(BasePlayer.OnTimeChangedListener surfaceCallback) {
        this.surfaceCallback = surfaceCallback;
    }


    /**
     * Set this before onCreateView. The controller init methods and the center play button read
     * it, and dispatchAction notifies it on play and pause.
     */
    public void setPlayerCallback(PlayerCallback playerCallback) {
        this.playerCallback = playerCallback;
    }

    /**
     * Commands for dispatchAction. STOP acts only when the player is a SystemPlayer.
     */
    public enum PlaybackAction {
        PLAY, PAUSE, STOP;
    }

    public static VideoPlayerFragment newInstance() {
        return new VideoPlayerFragment();
    }

    /**
     * Stores the arguments and parses them at once when a context is already there. Otherwise the
     * parse waits for onCreateView through needsInit.
     */
    @Override
    public void setArguments(Bundle args) {
        playArguments = args;
        if(playArguments!=null)
        {

            Logger.i(TAG, "--> setArguments bundle = " + playArguments.toString());
        }
        if (context == null) {
            needsInit = true;
        } else {
            needsInit = false;
            initPlayData();
        }

    }

    /**
     * Reparses the data, hides both controllers, and sets up the one picked by useHalfScreenController and
     * useFullScreenController. When no flag is set, the PlayerController variant without extended mode is used.
     */
    public void initPlayback(Bundle bundle) {
        // Parses at once, because this is meant for a fragment whose views and player already
        // exist.
        playArguments = bundle;
        initPlayData();
        hideFullScreenController();
        hideHalfScreenController();
        if (useHalfScreenController) {
            initExtendedHalfScreenController();
        } else if (useFullScreenController) {
            initFullScreenController();
        } else {
            initHalfScreenController();
        }
        if (mediaPlayer != null) {
            mediaPlayer.setTouchEnabled(true);
        }
    }

    /**
     * Light replay that uses only the "playurl" and "title" entries, with no quality parsing.
     * mediaPlayer is used here without a null check, so the views must already exist.
     */
    public void replayWithBundle(Bundle bundle) {
        if (bundle != null) {
            playArguments = bundle;
            playData.clear();
            playData.setPlayUrlNowSelect(bundle.getString("playurl"));
            playData.setTitle(bundle.getString("title"));
            hasPendingPlay = true;
            resumePlaybackIfReady();
            hideFullScreenController();
            hideHalfScreenController();
            if (useHalfScreenController) {
                initExtendedHalfScreenController();
            } else if (useFullScreenController) {
                initFullScreenController();
            } else {
                initHalfScreenController();
            }
            mediaPlayer.setTouchEnabled(true);
        }
    }

    public void setRelatedItem(Bundle bundle) {
        // The "related" entry must be a VideoDetailItem, or the cast fails. On completion this
        // item becomes the next video when there is no episode list.
        this.relatedItem = (VideoDetailItem) bundle.get("related");

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Logger.i(TAG, "--> onAttach");
        // The activity becomes the context for preferences, toasts, casts to Activity and
        // finishing. initPlayData depends on it.
        this.context = activity;
        isAttached = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.i(TAG, "--> onCreate");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logger.i(TAG, "--> onViewCreated");
        // Marks the session as in the player and stores the play start time, which
        // onLoadingCompleted uses as the base for the first-load interval report.
        UserSession.getInstance().setInPlayer(true);
        // The report holds the contentId known at this point, which is empty if the arguments were
        // not parsed yet.
        ActionReport report = new ActionReport(407, playData.getContentId());
        UserSession.getInstance().setPlayStartTime(System.currentTimeMillis());
        report.setValue(PlayerFactory.getPlayerTypeIndex() + "");
        report.setPlayType(PlayerFactory.getPlayerTypeIndex());
        ReportManager.getInstance().getReportList().add(report);

    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.i(TAG, "--> onStart");
    }

    @Override
    public void resumePlaybackIfReady() {
        // Starts playback only with window focus, a created surface and a queued video. Without
        // focus it raises pendingPlay so onFocusChanged can retry, and with focus but no surface
        // it does nothing.
        if (mediaPlayer != null) {
            Logger.d(TAG, "VideoPlayerFragment onSurfaceViewCreated() hasFocus = " + hasFocus + "isSurfaceViewCreated = " + mediaPlayer.isSurfaceViewCreated());

            if (hasFocus && mediaPlayer.isSurfaceViewCreated()) {
                if (hasPendingPlay) {
                    if (mediaPlayer instanceof VrVideoPlayer) {
                        pendingPlay = false;
                        mediaPlayer.setOnPlayListener(this);
                        // The fragment registers as play listener first, so its onPlay can hand
                        // the long-click listener to the host once the video starts.
                        mediaPlayer.playNewVideo();
                    } else {
                        pendingPlay = false;
                        mediaPlayer.setOnPlayListener(this);
                        mediaPlayer.playNewVideo();
                    }

                }

            } else if (!hasFocus) {
                pendingPlay = true;
            }
        }

    }


    public BasePlayer getPlayer() {
        // Returns the attached player when one exists. Otherwise it creates a new player that is
        // not stored on this fragment.
        return mediaPlayer == null ? PlayerFactory.createPlayer(getActivity()) : mediaPlayer;
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.i(TAG, "--> VideoPlayerFragment onResume()");
        // After a DLNA push the position is taken from the push manager in seconds and stored in
        // milliseconds, for example 95 becomes 95000. The flag is then cleared so this happens
        // once.
        if (AppConfig.resumeFromDlnaPosition) {
            int playTime = DlnaPushManager.getInstance().getPlayTime();
            playData.setPlayTime(playTime * 1000);
            AppConfig.resumeFromDlnaPosition = false;
        }

        // Only a resume that follows this fragment's own onPause restarts playback. Listeners are
        // rebound if they were never bound, otherwise playback resumes directly.
        if (wasPaused) {
            if(!listenersBound) {
                bindPlayerListeners();
            }else
            {
                resumePlaybackIfReady();
            }

            wasPaused = false;
            Logger.i(TAG, "--> getPlayTime = " + playData.getPlayTime());

        }

    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.i(TAG, "--> VideoPlayerFragment onPause");
        if (mediaPlayer != null) {
            // Each known player type is released on pause. The VR player first reports and pauses,
            // then releases.
            if (mediaPlayer instanceof SystemPlayer) {
                mediaPlayer.release();

            } else if (mediaPlayer instanceof MediaPlayerVlc) {
                mediaPlayer.release();
            }else if (mediaPlayer instanceof VrVideoPlayer) {
                ((VrVideoPlayer)mediaPlayer).reportAndPause();
                mediaPlayer.release();
            }
        }

        // Toggles the popups. It returns early when the loading bar or the arguments are missing.
        toggleControls();
        // While a VideoDetailNewActivity host is casting, history is not written here.
        if (context instanceof VideoDetailNewActivity) {
            if (!((VideoDetailNewActivity) context).castController.isCasting) {
                addToHistoryNow();
            }
        } else {
            addToHistoryNow();
        }
        // Stores the current position in PlayData for later history calls and resumes. Live
        // streams are skipped.
        savePlayPosition();
        wasPaused = true;

    }



    @Override
    public void onStop() {
        super.onStop();
        // Stops the simulated buffer thread so it does not keep posting progress while the
        // fragment is stopped.
        stopBufferThread();
        Logger.i(TAG, "--> onStop");
    }

    /**
     * Does nothing when no thread exists. Otherwise it interrupts a live thread and resets the
     * percent, so the next simulation starts from 0.
     */
    public void stopBufferThread() {
        if (bufferThread != null) {
            if (bufferThread.isAlive()) {
                bufferThread.interrupt();
            }
            bufferThread = null;
            bufferPercent = 0;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration arg0) {
        super.onConfigurationChanged(arg0);
    }

    public void handleFocusChangeInCall(boolean hasFocus, boolean isInCall) {
        Logger.d(TAG, "--> onWindowFocusChanged  hasFocus = " + hasFocus + " , isInCall = " + isInCall);
        // A phone call counts as lost focus even when the window still reports focus, so playback
        // pauses.
        if (isInCall) {
            onFocusChanged(false);
        } else {
            onFocusChanged(hasFocus);

        }
    }

    public void onFocusChanged(boolean hasFocus) {
        Logger.d(TAG, "--> VideoPlayerFragment onWindowFocusChanged() hasFocus = " + hasFocus);
        // Stored in the static field before any branch runs, so resumePlaybackIfReady sees the new
        // value.
        VideoPlayerFragment.hasFocus = hasFocus;
        // While the retry prompt is visible, focus changes do not start or pause playback. The
        // user resumes through retry.
        if (retryView.getVisibility() != View.VISIBLE) {

            // A play requested while unfocused is carried out now through the normal readiness
            // checks.
            if (hasFocus && pendingPlay) {

                resumePlaybackIfReady();

            } else {
                if (!hasFocus) {
                    dismissAllPopups();
                }
                if (Build.VERSION.SDK_INT >= 14) {
                    boolean isPlaying = mediaPlayer.isPlaying();
                    if (!hasFocus && isPlaying) {
                        // On losing focus the player pauses, except for a live stream in a
                        // LiveInteractActivity whose playMode is not NORMAL, which keeps playing.
                        if (!playData.isLive() || !(context instanceof LiveInteractActivity) || ((LiveInteractActivity)
                                context).playMode == LiveInteractActivity.PlayMode.NORMAL) {
                            mediaPlayer.pause();
                        }
                    } else if (hasFocus && !isPlaying) {
                        mediaPlayer.start();
                        setCenterPlayVisible(false);
                    }
                } else {
                    // Below API 14 a live stream goes through the full onPause and onResume path,
                    // guarded by wasPaused so each runs once per focus change. Other streams pause
                    // or start directly.
                    if (playData.isLive()) {
                        if (hasFocus && wasPaused) {
                            onResume();

                        } else if (!hasFocus && !wasPaused) {
                            onPause();
                        }
                    } else {
                        boolean isPlaying = mediaPlayer.isPlaying();
                        if (!hasFocus && isPlaying) {
                            mediaPlayer.pause();
                        } else if (hasFocus && !isPlaying) {
                            mediaPlayer.start();
                        }
                    }

                }

            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.i(TAG, "--> onDestroy");
        // Player type index 0 is treated as a SystemPlayer here, and its buffer start time and a
        // global flag are reset.
        if (PlayerFactory.getPlayerTypeIndex() == 0) {
            ((SystemPlayer) mediaPlayer).bufferStartTime = 0L;
            AppConfig.disabledFlagD = false;
        }
        // Report 408 pairs with report 407 from onViewCreated. It is queued before PlayData is
        // cleared, so the contentId is still there.
        ActionReport report = new ActionReport(408, playData.getContentId());
        report.setValue(PlayerFactory.getPlayerTypeIndex() + "");
        report.setPlayType(PlayerFactory.getPlayerTypeIndex());
        ReportManager.getInstance().getReportList().add(report);
        playData.clear();


    }

    @Override

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.i(TAG, "--> onActivityCreated");
        // onCreateView runs before this callback, so the player created in initViews normally
        // exists and starts at the original aspect ratio.
        if (mediaPlayer != null) {
            mediaPlayer.setAspectRatio(BasePlayer.AspectRatio.ORIGINAL);}

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.i(TAG, "--> onDestroyView");
        // The increment comes before onLoadingCompleted. A count already at 1 moves to 2, so that
        // call does not send the first-load report.
        this.loadCount++;
        onLoadingCompleted();
        // Drops queued percent messages so none runs against a torn-down view.
        handler.removeMessages(1);
        if (bufferThread != null && bufferThread.isAlive()) {
            bufferThread.interrupt();
            bufferThread = null;
        }

        // Cancels the pending hide timer before both controllers hide their popups and rate hints,
        // which belong to the destroyed view.
        cancelPopupTimer();
        if (fullScreenController != null) {
            fullScreenController.hideAll();
        }

        if (halfScreenController != null) {
            halfScreenController.hideAll();
        }

        if (fullScreenController != null) {
            fullScreenController.dismissRateHint();
        }
        if (halfScreenController != null) {
            halfScreenController.dismissRateHint();
        }
        // The global timer is cancelled and released with the view.
        if (TimerManager.getInstance() != null) {
            TimerManager.getInstance().cancel();
            TimerManager.getInstance();
            TimerManager.release();
        }
    }

    public PlayData getPlayData() {
        return playData;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Logger.i(TAG, "--> onDetach");
        isAttached = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.i(TAG, "--> onCreateView");
        rootLayout = (FrameLayout) inflater.inflate(R.layout.fragment_videoview_player, container, false);
        // Runs the parse that setArguments deferred. It must happen before initViews, which sizes
        // the player and binds views from the parsed state.
        if (needsInit) {
            initPlayData();
        }
        initViews();
        setupCallbacks();
        setupSurface();
        return rootLayout;
    }

    public void initViews() {
        // A new player is created on every view creation. Listeners set on an earlier player do
        // not carry over, which is why setupCallbacks runs after this method.
        mediaPlayer = PlayerFactory.createPlayer(getActivity());
        videoView = (VideoView) rootLayout.findViewById(R.id.videoview);
        videoContainer = (RelativeLayout) rootLayout.findViewById(R.id.relativelayout);
        toolbarLayout = (RelativeLayout) rootLayout.findViewById(R.id.video_rlToolbar);
        mediaPlayer.setOnTimeChangedListener(surfaceCallback);

        // Position notification stays off until onLoadingCompleted arms it at a computed position.
        mediaPlayer.setNeedNotify(false);

        loadingBar = (LinearLayout) rootLayout.findViewById(R.id.video_loading_bar);
        guideView = (ImageView) rootLayout.findViewById(R.id.video_guide);

        ImageView loadingView = (ImageView) loadingBar.findViewById(R.id.iv_loading);
        loadingAnimation = (AnimationDrawable) loadingView.getBackground();

        retryView = (TextView) rootLayout.findViewById(R.id.video_retry);
        // Retry hides the prompt and asks the player to retry. onPrepared and onPlayStart hide it
        // again if it is still showing.
        retryView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                retryView.setVisibility(View.GONE);
                mediaPlayer.retry();
            }
        });
        centerPlayButton = (ImageButton) rootLayout.findViewById(R.id.video_center_play);
        centerPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While casting in portrait, a tap on the center button first refreshes the cast
                // controller state.
                if (context instanceof VideoDetailNewActivity) {
                    if (((VideoDetailNewActivity) context).castController.isCasting && isPortraitMode) {
                        ((VideoDetailNewActivity) context).castController.refreshState();
                    }
                }
                centerPlayButton.setVisibility(View.GONE);

                if (mediaPlayer instanceof VrVideoPlayer) {
                    mediaPlayer.playNewVideo();
                } else {
                    mediaPlayer.playNewVideo();
                }

                if (playerCallback != null) {
                    playerCallback.onPlayerStarted();
                }
            }
        });
        guideView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                guideView.setVisibility(View.GONE);

            }
        });



        // Listeners are bound before the controller is set up, and the mode flags pick the
        // controller with the same priority as everywhere else.
        bindPlayerListeners();
        if (useHalfScreenController) {
            initExtendedHalfScreenController();
        } else if (useFullScreenController) {
            initFullScreenController();
        } else {
            initHalfScreenController();
        }

    }


    /**
     * Points the player's taps and restarts at this fragment and attaches the player to the
     * matching view. Player type index 2 uses the VR container and toolbar, and the others use the
     * VideoView.
     */
    private void bindPlayerListeners() {
        mediaPlayer.setOnViewTapListener(this);
        // In useHalfScreenController mode view clicks are not routed to this fragment; taps still are.
        if (!useHalfScreenController) {
            mediaPlayer.setOnViewClickListener(this);
        }
        mediaPlayer.setOnRestartListener(this);
        if (PlayerFactory.getPlayerTypeIndex() == 2) {
            videoView.setVisibility(View.GONE);
            videoContainer.setVisibility(View.VISIBLE);
            ((VrVideoPlayer) mediaPlayer).bindViews(videoContainer, toolbarLayout, getActivity());
        } else {
            videoView.setVisibility(View.VISIBLE);
            videoContainer.setVisibility(View.GONE);
            toolbarLayout.setVisibility(View.GONE);
            mediaPlayer.attachView(videoView);
        }

        // Sizes the player for the current full-screen flag. The method rewrites the flag with the
        // same value it already has.
        applyPlayerMode(this.useFullScreenController);
        listenersBound = true;
    }

    /**
     * Uses the shared PlayController instance. Callbacks are attached before init, every handled
     * action restarts the hide timer, and the state listener feeds centerPlayPending and center
     * button visibility.
     */
    public void initFullScreenController() {
        hideHalfScreenController();
        fullScreenController = PlayController.getInstance(context);
        fullScreenController.setPlayerCallback(playerCallback);

        fullScreenController.setBundleCallback(playerListener);
        fullScreenController.init(context);
        fullScreenController.setOnHandleListener(new PlayController.OnHandleListener() {
            @Override
            public void onHandle() {
                resetPopupTimer();

            }
        });
        fullScreenController.setStateListener(new PlayController.OnPlayStateListener() {

            @Override
            public void onPlayPending() {
                VideoPlayerFragment.this.centerPlayPending =true;

            }

            @Override
            public void onCenterPlayChanged(boolean isCenterPlayVisible) {
                VideoPlayerFragment.this.setCenterPlayVisible(isCenterPlayVisible);

            }
        });
    }

    /**
     * Like initHalfScreenController, but also switches the half-screen controller into extended
     * mode. This variant is used when useHalfScreenController is set.
     */
    public void initExtendedHalfScreenController() {
        hideFullScreenController();
        halfScreenController = PlayerController.getInstance(context);
        halfScreenController.setPlayerCallback(playerCallback);
        halfScreenController.setBundleCallback(playerListener);
        halfScreenController.init(context);

        // The progress mode comes from setShouldShowHint, so that setter must run before the
        // controller is set up.
        halfScreenController.setProgressMode(shouldShowHint);
        halfScreenController.setExtendedMode(true);
        halfScreenController.setOnHandleListener(new PlayerController.OnHandleListener() {
            @Override
            public void onHandle() {
                resetPopupTimer();
            }
        });
        halfScreenController.setStateListener(new PlayerController.OnPlayStateListener() {
            @Override
            public void onPlayPending() {
                VideoPlayerFragment.this.centerPlayPending = true;
            }

            @Override
            public void onCenterPlayChanged(boolean isCenterPlayVisible) {
                VideoPlayerFragment.this.setCenterPlayVisible(isCenterPlayVisible);
            }
        });
    }

    /**
     * Default controller, used when neither mode flag is set. It is the same PlayerController
     * singleton without extended mode.
     */
    public void initHalfScreenController() {

        hideFullScreenController();
        halfScreenController = PlayerController.getInstance(context);
        halfScreenController.setPlayerCallback(playerCallback);
        halfScreenController.setBundleCallback(playerListener);
        halfScreenController.init(context);
        halfScreenController.setProgressMode(shouldShowHint);

        halfScreenController.setOnHandleListener(new PlayerController.OnHandleListener() {
            @Override
            public void onHandle() {
                resetPopupTimer();
            }
        });
        halfScreenController.setStateListener(new PlayerController.OnPlayStateListener() {
            @Override
            public void onPlayPending() {
                VideoPlayerFragment.this.centerPlayPending =true;
            }

            @Override
            public void onCenterPlayChanged(boolean isCenterPlayVisible) {
                VideoPlayerFragment.this.setCenterPlayVisible(isCenterPlayVisible);
            }

        });
    }


    /**
     * Safe to call before any controller exists, which initPlayback and replayWithBundle rely on.
     */
    public void hideFullScreenController() {
        if (fullScreenController != null) {
            fullScreenController.hideAll();

        }
    }

    public void hideHalfScreenController() {
        if (halfScreenController != null) {

            halfScreenController.hideAll();
        }
    }


    private void setupSurface() {
        computeStatusBarHeight();


        // Without arguments there is nothing to play, so touch gestures on the player are turned
        // off.
        if (this.playArguments == null) {
            mediaPlayer.setTouchEnabled(false);
        } else {
            mediaPlayer.setTouchEnabled(true);
        }

    }

    /**
     * Stores the status bar height in ScreenMetrics. It uses the top of the visible window frame,
     * and when that top is 0 it reads the platform dimension through reflection. If reflection
     * fails the height stays 0.
     */
    private void computeStatusBarHeight() {
        Rect frame = new Rect();
        ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);

        if (frame.top == 0) {
            int statusBarHeight = 0;
            Class<?> dimenClass = null;
            Object obj = null;
            try {
                dimenClass = Class.forName("com.android.internal.R$dimen");
                obj = dimenClass.newInstance();
                int resId = Integer.parseInt(dimenClass.getField("status_bar_height").get(obj).toString());
                statusBarHeight = getResources().getDimensionPixelSize(resId);
            } catch (Exception e) {
                e.printStackTrace();
            }

            ScreenMetrics.statusBarHeight = statusBarHeight;
        } else {
            ScreenMetrics.statusBarHeight = frame.top;
        }

        Logger.i(TAG, "Constants.STATUSBARHEIGHT = " + ScreenMetrics.statusBarHeight);
    }

    /**
     * Message 2 ends the loading UI before the retry prompt appears, so the spinner and the prompt
     * are not shown together.
     */
    protected void showErrorState() {
        this.handler.sendEmptyMessage(2);
        setCenterPlayVisible(false);
        retryView.setVisibility(View.VISIBLE);
    }

    @SuppressLint("NewApi")
    private void setupCallbacks() {
        final AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Broadcasts a pause command to the music service, so background music stops before the
        // video plays.
        String command = "pause";
        Intent musicPause = new Intent("com.android.music.musicservicecommand").putExtra("command", command);
        context.sendBroadcast(musicPause);
        mediaPlayer.setOnCompletionListener(new BasePlayer.OnCompletionListener() {

            @Override
            public void onCompletion(BasePlayer arg0) {
                // When a casting VideoDetailNewActivity host completes, the player stops, the
                // screen returns to portrait with the lock set, and the cast controller refreshes.
                // No auto-advance follows.
                if (context instanceof VideoDetailNewActivity) {
                    if (((VideoDetailNewActivity) context).castController.isCasting) {
                        mediaPlayer.stop();
                        isPortraitMode = true;
                        ((VideoDetailNewActivity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        if (playData != null) {
                            playData.setScreenLock(true);
                        }
                        ((VideoDetailNewActivity) context).castController.refreshState();

                    } else {

                        if (playData != null) {
                            playData.setScreenLock(false);
                        }
                        // The play time is set to the full length before history is written, so
                        // the history entry records the video as finished.
                        playData.setPlayTime(playData.getLength() * 1000);

                        addToHistoryNow();

                        // With auto-play-next off in preferences, the hosting activity finishes.
                        if (!AppPrefs.isAutoPlayNext(context)) {
                            ((Activity) context).finish();
                            return;
                        }
                        // An episode series advances through playNextEpisode, which finishes the
                        // activity after the last episode.
                        if (playData.isEpisode()) {

                            playNextEpisode();
                            hasPendingPlay = false;
                            return;
                        }

                        // Without an episode list, a related item becomes the next video. Its
                        // fields are written into the launch Bundle, creating one if it is
                        // missing.
                        if (relatedItem != null) {
                            if (playArguments == null) {
                                playArguments = new Bundle();
                            }
                            playArguments.putString("contentId", relatedItem.getContentId());
                            playArguments.putString("parentContentid", relatedItem.getContentId());
                            playArguments.putString("productId", relatedItem.getProductId());
                            playArguments.putString("title", relatedItem.getTitle());
                            playArguments.putString("description", relatedItem.getDescription());
                            // The cover prefers HimgM7 and falls back to ImgM7 when it is empty.
                            // playNextEpisode uses the opposite preference.
                            playArguments.putString("cover", TextUtils.isEmpty(relatedItem.getHimgM7()) ?


                                    relatedItem.getImgM7() : relatedItem.getHimgM7());

                            playArguments.putString("siteFolderId", relatedItem.getSitefolderid());
                            playArguments.putString("parentSiteFolderId", relatedItem.getSitefolderid());

                            // The next-video Bundle goes to the active controller. Half-screen
                            // wins when both flags are set.
                            if (useHalfScreenController) {
                                halfScreenController.sendMessage(PlayerController.MSG_PLAY_BUNDLE, playArguments);
                            } else if (useFullScreenController) {
                                fullScreenController.postBundle(PlayController.MSG_BUNDLE,
                                        playArguments);
                            } else {
                                halfScreenController.sendMessage(PlayerController.MSG_PLAY_BUNDLE, playArguments);
                            }

                            // The listener gets a separate Bundle holding the same entries, so it
                            // can change its own Bundle without touching playArguments.
                            Bundle bundle = new Bundle();
                            bundle.putAll(playArguments);
                            if (nextEpisodeListener != null) {
                                nextEpisodeListener.matches(bundle);
                            }

                            return;
                        }
                        ((Activity) context).finish();
                    }
                } else {
                    // Other hosts follow the same completion flow without the casting check.
                    if (playData != null) {
                        playData.setScreenLock(false);
                    }
                    playData.setPlayTime(playData.getLength() * 1000);

                    addToHistoryNow();

                    if (!AppPrefs.isAutoPlayNext(context)) {
                        ((Activity) context).finish();
                        return;
                    }
                    if (playData.isEpisode()) {

                        playNextEpisode();
                        hasPendingPlay = false;
                        return;
                    }

                    if (relatedItem != null) {
                        if (playArguments == null) {
                            playArguments = new Bundle();
                        }
                        playArguments.putString("contentId", relatedItem.getContentId());
                        playArguments.putString("parentContentid", relatedItem.getContentId());
                        playArguments.putString("productId", relatedItem.getProductId());
                        playArguments.putString("title", relatedItem.getTitle());
                        playArguments.putString("description", relatedItem.getDescription());
                        playArguments.putString("cover", TextUtils.isEmpty(relatedItem.getHimgM7()) ?


                                relatedItem.getImgM7() : relatedItem.getHimgM7());

                        playArguments.putString("siteFolderId", relatedItem.getSitefolderid());
                        playArguments.putString("parentSiteFolderId", relatedItem.getSitefolderid());

                        if (useHalfScreenController) {
                            halfScreenController.sendMessage(PlayerController.MSG_PLAY_BUNDLE, playArguments);
                        } else if (useFullScreenController) {
                            fullScreenController.postBundle(PlayController.MSG_BUNDLE, playArguments);
                        } else {
                            halfScreenController.sendMessage(PlayerController.MSG_PLAY_BUNDLE, playArguments);
                        }

                        Bundle bundle = new Bundle();
                        bundle.putAll(playArguments);
                        if (nextEpisodeListener != null) {
                            nextEpisodeListener.matches(bundle);
                        }

                        return;
                    }
                    ((Activity) context).finish();
                }
            }
        });

        mediaPlayer.setOnAudioChangeListener(new BasePlayer.OnAudioChangeListener() {

            @Override
            public void onPositionChanged(int position) {
            }
        });


        mediaPlayer.setOnErrorListener(new BasePlayer.OnErrorListener() {

            @Override
            public boolean onError(BasePlayer player, int what, int extra) {
                // Every player error is logged as a statistic and switches to the retry prompt.
                // Returning false leaves the error unhandled for the player.
                StatsLogger.logError(100000, "err:" + "what = " + what + "extra = " + extra);
                showErrorState();
                return false;
            }
        });

        mediaPlayer.setOnInfoListener(new BasePlayer.OnInfoListener() {

            @Override
            public boolean onInfo(BasePlayer player, int arg1, int extra) {
                int resId = 0;
                switch (arg1) {

                    case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
                        Logger.d(TAG, "onInfo MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING： " + getString(R.string.toast_info_video_track_lagging));
                        break;

                    // Buffering start shows a toast. If the position is more than 3000 past the
                    // stored play time, the higher-resolution toast is disabled. Example: stored
                    // 60000 and position 64000 differ by 4000, which clears the flag.
                    case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                        resId = R.string.toast_to_loading;
                        int playTime = mediaPlayer.getPreviousPosition();
                        long playTimeMillis = playTime - playData.getPlayTime();
                        if (playTimeMillis > 3000) {
                            isNoSecBufferingIcon = false;
                        }
                        Logger.i(TAG, "-->onInfo StartLoadingTime = " + playData.getStartLoadingTime());
                        break;
                    case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                        break;
                    default:
                        break;
                }
                if (resId != 0) {
                    Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
                }
                return false;
            }
        });

        mediaPlayer.setOnPreparedListener(new BasePlayer.OnPreparedListener() {

            @Override
            public void onPrepared(BasePlayer player) {
                Logger.v(TAG, "onPrepared");
                // One of the loadCount increments. The first-load report in onLoadingCompleted
                // fires only while the count is exactly 1.
                loadCount++;
                retryView.setVisibility(View.GONE);
            }
        });


        mediaPlayer.setOnStopListener(new BasePlayer.OnStopListener() {
            @Override
            public void onStopped() {
            }
        });
        mediaPlayer.setOnStatusListener(new BasePlayer.OnStatusListener() {

            @Override
            public void onBufferingStart(int percent) {


                playData.setStartTiming(true);

                Logger.d(TAG, "setStartLoadingTime" + new Date().getTime());
                playData.setStartLoadingTime(new Date().getTime());
                Logger.d(TAG, "onLoading-->" + percent);
                // Player type index 0 gives no real percent, so a single simulated thread is
                // started. Other players show the percent they report and log the loading start
                // only when the bar first appears.
                if (PlayerFactory.getPlayerTypeIndex() == 0) {
                    if (bufferThread == null) {
                        bufferThread = new Thread(bufferPercentRunnable);
                        bufferThread.start();
                    }
                } else {
                    if (!loadingBar.isShown()) {
                        StatsLogger.logLoadingStart(90001,
                                "cPn:" + mediaPlayer.getPreviousPosition() + "|tP:" + NetworkUtils.getNetworkName(context));
                    }
                    showLoading(percent);
                }
                // Set after the thread starts. The thread loop and its send check read this flag
                // to decide whether to keep going.
                playData.setMediaIsLoading(true);
            }


            @Override
            public void onBufferingEnd() {
                Logger.d(TAG, "onLoaded-->");
                // Clearing the flag lets the simulation loop end. Message 2 is sent only if the
                // bar is visible, and the thread is then interrupted and reset.
                playData.setMediaIsLoading(false);
                if (loadingBar.getVisibility() == View.VISIBLE) {
                    handler.sendEmptyMessage(2);
                }
                stopBufferThread();
            }
        });

        mediaPlayer.setOnSurfaceChangeListener(new BasePlayer.OnSurfaceChangeListener() {

            @Override
            public void onVideoSizeChanged(int width, int height) {
            }


            @Override
            public void onSurfaceChanged(SurfaceHolder holder, SurfaceHolder holder2, int format, int width) {
            }

            @Override
            public void onSurfaceDestroyed(SurfaceHolder holder) {
            }

            @Override
            public void onSurfaceCreated(SurfaceHolder holder, int arg1, int arg2) {
            }


        });
        mediaPlayer.setOnBitrateListener(new BasePlayer.OnBitrateListener() {
            @Override
            public void onPositionReached(int position) {
                Logger.i(TAG, "onTimeUp = " + position + "mIsNoSecBufferingIcon = " +

                        isNoSecBufferingIcon);
                // Fires at the position armed in onLoadingCompleted. The resolution toast is
                // queued only when a better resolution exists and no long buffering or seek has
                // cleared the flag. Notification is then turned off, so it fires once.
                if (!isBestResolutionSelected()) {
                    if (isNoSecBufferingIcon) {
                        handler.sendEmptyMessage(3);
                    }
                }
                mediaPlayer.setNeedNotify(false);
            }
        });
        mediaPlayer.setOnProgressListener(new BasePlayer.OnProgressListener() {
            @Override
            public void onSeekProgress(int progress, boolean isSeekStart) {
                if (isSeekStart) {
                    // Any seek start disables the higher-resolution toast for this load.
                    isNoSecBufferingIcon = false;
                }
            }
        });


        mediaPlayer.setOnStartListener(new BasePlayer.OnStartListener() {

            @Override
            public void onPlayStart() {
                // A successful start hides a retry prompt that is still showing.
                retryView.setVisibility(View.GONE);
            }
        });


        // 垂直滑动调节音量
        mediaPlayer.setOnScaleStartListener(new BasePlayer.OnScaleStartListener() {
            @Override
            public void onScroll(View v, float speed) {
                // Volume and seek gestures only act in useFullScreenController mode, and only while no controller
                // popup is showing, so a drag over open controls is not taken as a gesture.
                if (useFullScreenController) {
                    if (!fullScreenController.isShowing() && !fullScreenController.isSubPopupShowing()) {
                        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                        int movePecent = 0;
                        // Speeds between -0.5 and 0.5 are ignored. Up to 3 in either direction
                        // moves one percent, and beyond that speed/3.5 rounded toward zero.
                        // Examples: 2 gives +1, 7 gives +2, -10 gives -2.
                        if (!(speed > -0.5 && speed < 0.5)) {
                            if (speed > 0.5 && speed < 3) {
                                movePecent = 1;
                            } else if (speed > -3 && speed < -0.5) {
                                movePecent = -1;
                            } else {
                                movePecent = (int) (speed / 3.5);
                            }
                            // On the first move the start percent comes from the music stream.
                            // Example: volume 7 of max 15 gives 7 * 100 / 15 = 46. The value is
                            // then clamped to 0..100, and onScrollEnd resets it to -1.
                            if (volumeStartPercent == -1) {
                                int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                                volumeStartPercent = volume * 100 / maxVolume;
                            }

                            volumeStartPercent += movePecent;
                            if (volumeStartPercent < 0) {
                                volumeStartPercent = 0;
                            } else if (volumeStartPercent > 100) {
                                volumeStartPercent = 100;
                            }


                            fullScreenController.updateGesture("volumChange", volumeStartPercent);
                            Logger.d(TAG, "mCurrentVolumePercent = " + volumeStartPercent + "volumeAdjustPercent = "

                                    + movePecent + "distanceY" + speed);

                        }
                    }
                }
            }

            @Override
            public void onScrollEnd() {
                if (useFullScreenController) {
                    if (!fullScreenController.isShowing() && !fullScreenController.isSubPopupShowing()) {
                        fullScreenController.finishGesture("volumChange", volumeStartPercent);
                        volumeStartPercent = -1;
                    }
                }

            }
        });

        // 水平滑动调节播放进度
        mediaPlayer.setOnScaleListener(new BasePlayer.OnScaleListener() {

            @Override
            public void onScroll(View v, float speed) {

                if (useFullScreenController) {

                    // Seeking applies only in full-screen mode with the controls closed, and never
                    // to live streams, which have no fixed duration to seek in.
                    if (!fullScreenController.isShowing() && !playData.isLive()) {
                        int duration = mediaPlayer.getDuration();
                        if (seekStartPosition == -1) {
                            seekStartPosition = mediaPlayer.getPosition();
                        }
                        // Speeds strictly between -3 and 3 are a dead zone. Only the first move of
                        // a gesture captures the start position, and the -1 sentinel is restored
                        // in onScrollEnd.
                        if (!(speed > -3 && speed < 3)) {
                            // The cast applies before the negation and division, so this is
                            // integer division. Example: speed -9 gives 9 / 3 = 3, and speed 5
                            // gives -5 / 3 = -1.
                            float changeProgress = (-(int) speed / 3);

                            // Scales the step by duration / 720. Example: duration 3,600,000 and
                            // step 3 moves 15000 forward, step -1 moves 5000 back, and the result
                            // is clamped to 0..duration.
                            int positionAdjustProgress = (int) (duration * changeProgress / 60 / 12);
                            Logger.d(TAG, "positionAdjustProgress = " + positionAdjustProgress + "distanceX" + changeProgress);

                            seekStartPosition += positionAdjustProgress;
                            if (seekStartPosition < 0) {
                                seekStartPosition = 0;
                            } else if (seekStartPosition > duration) {
                                seekStartPosition = duration;
                            }


                            fullScreenController.updateGesture("videoSeek",
                                    seekStartPosition);
                        }
                    }
                }
            }

            @Override
            public void onScrollEnd() {
                if (useFullScreenController) {

                    if (!fullScreenController.isShowing() && !playData.isLive()) {
                        // The controller receives the final position to act on, and the -1
                        // sentinel lets the next drag capture a fresh start.
                        fullScreenController.finishGesture("videoSeek",
                                seekStartPosition);
                        seekStartPosition = -1;
                    }
                }
            }
        });
    }

    private void playNextEpisode() {
        try {
            // The series id is the one-based number of the current episode from findEpisodeIndex.
            int currenEpisodeNum = playData.getSeriesId();

            ArrayList<VideoDetailItem> mEpisodeList = playData.getEpisodeList();
            int episodecount = mEpisodeList != null ? mEpisodeList.size() : 0;
            int firstEpisodeNum = 0;
            Logger.i(TAG, "--> autoPlayNextEpisode  currenEpisodeNum= " + currenEpisodeNum);
            if (playData.isEpisodeListOrderByAscend()) {
                firstEpisodeNum = TextUtils.isEmpty(mEpisodeList.get(episodecount - 1).getShowNum()) ? 1 : Integer.parseInt(mEpisodeList.get(episodecount - 1)
                        .getShowNum());
            } else {
                firstEpisodeNum = TextUtils.isEmpty(mEpisodeList.get(0).getShowNum()) ? 0 : Integer.parseInt(mEpisodeList.get(0).getShowNum());
                // The second assignment decides the descending offset from the last entry's
                // showNum. Example: 10 entries whose last showNum is "11" gives an offset of 10
                // and a count of 20.
                firstEpisodeNum = TextUtils.isEmpty(mEpisodeList.get(episodecount - 1).getShowNum()) ? 1 : Integer.parseInt(mEpisodeList.get(episodecount - 1)
                        .getShowNum());
                if (firstEpisodeNum >= 1) {
                    firstEpisodeNum = firstEpisodeNum - 1;
                    episodecount = firstEpisodeNum + episodecount;

                }
            }

            // When the current number reaches the adjusted count there is no next episode, and the
            // hosting activity finishes.
            if (currenEpisodeNum >= episodecount) {
                ((Activity) context).finish();
                return;
            }
            // The stored launch Bundle is changed in place and passed on as the next request.
            // Without it nothing advances.
            Bundle bundle = playData.getPlayBundle();
            if (bundle == null) {
                return;
            }
            VideoDetailItem item;
            if (playData.isEpisodeListOrderByAscend()) {
                // Ascending: the one-based current number is also the list index of the next
                // entry, so episode 3 reads index 3. Descending example: count 20 and current 18
                // reads index 20 - 18 - 1 = 1, which holds episode 19.
                item = mEpisodeList.get(currenEpisodeNum);
            } else {
                item = mEpisodeList.get(episodecount - currenEpisodeNum - 1);
            }
            bundle.putString("contentId", item.getContentId());
            bundle.putString("parentContentid", playData.getParentContentid());
            bundle.putString("parentSiteFolderId", playData.getParentSiteFolderId());
            bundle.putString("productId", item.getProductId());
            bundle.putString("title", item.getTitle());
            bundle.putString("description", item.getDescription());
            bundle.putString("cover", TextUtils.isEmpty(item.getImgM7()) ? item.getHimgM7() : item.getImgM7());
            if (useHalfScreenController) {
                halfScreenController.sendMessage(PlayerController.MSG_PLAY_BUNDLE, bundle);
            } else if (useFullScreenController) {
                fullScreenController.postBundle(PlayController.MSG_BUNDLE, bundle);
            } else {
                halfScreenController.sendMessage(PlayerController.MSG_PLAY_BUNDLE, bundle);
            }
            // Any exception in this method, including an index out of range or an unset listener,
            // is caught below, logged, and auto-advance stops.
            episodeSelectListener.matches(item.getContentId());
            Logger.i(TAG, "nextEpisode contentId = " + item.getContentId());
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(TAG, e.getMessage());
        }
    }

    private void toggleFullScreenControls() {
        Logger.d(TAG, "showFirstLayerPopupWindows");
        // With the controls closed, an open settings popup is shown again instead of the controls.
        // Otherwise the controls open with a fresh hide timer. With the controls open, the timer
        // is cancelled, everything hides and the settings popup is shown.
        if (!fullScreenController.isShowing()) {
            if (isSettingsPopupShowing()) {
                showSettingsPopup();
            } else {
                resetPopupTimer();
                fullScreenController.showControls();
            }

        } else {
            cancelPopupTimer();
            dismissAllPopups();
            showSettingsPopup();
        }
    }

    private void toggleHalfScreenControls() {
        Logger.d(TAG, "showFirstLayerPopupWindows");
        // Shows the controls with a fresh hide timer, or cancels the timer and hides everything
        // when they are already showing.
        if (!halfScreenController.isShowing()) {
            resetPopupTimer();
            halfScreenController.showControls();
        } else {
            cancelPopupTimer();
            dismissAllPopups();
        }
    }


    public void setPopupTimeout(int seconds) {
        // Values of 1 or less are ignored, so a hide timer always has at least 2 seconds.
        if (seconds > 1) {
            popupTimeoutSeconds = seconds;
        }
    }

    public void dismissAllPopups() {
        Logger.d(TAG, "dissmissAllPopupWin");
        // Hides every popup of the active controller. Half-screen wins when both flags are set.
        if (useHalfScreenController) {
            halfScreenController.hideAll();
        } else if (useFullScreenController) {
            fullScreenController.hideAll();
        } else {
            halfScreenController.hideAll();
        }
    }

    private void showSettingsPopup() {
        PopupHelper.getInstance((Activity) context).show();
    }

    private boolean isSettingsPopupShowing() {
        return PopupHelper.getInstance((Activity) context).isShowing();
    }

    /**
     * 显示/隐藏界面popWindow
     */
    public void toggleControls() {
        // Without a loading bar or arguments the views or content are not ready, so the toggle is
        // skipped.
        if (loadingBar == null || playArguments == null) {
            return;
        }
        // While loading, remembers whether the controls were open, so showControlsDelayed does not
        // open them again when the loading bar changes.
        if (loadingBar.isShown() && isPopupShowing()) {

            controlsWereShown = true;
        } else if (loadingBar.isShown() && !isPopupShowing()) {
            controlsWereShown = false;
        }
        if (useHalfScreenController) {
            toggleHalfScreenControls();
        } else if (useFullScreenController) {
            toggleFullScreenControls();
        } else {
            toggleHalfScreenControls();
        }

    }

    private void showControlsDelayed() {


        // The hide timer is restarted before any early return. The controls themselves open at
        // once, unless they were open before loading, the window lacks focus, or a
        // LiveInteractActivity's interact layout is gone.
        resetPopupTimer();
        if (controlsWereShown || !hasFocus) {
            return;
        }
        if (context instanceof LiveInteractActivity) {
            if (((LiveInteractActivity) context).interactLayout.getVisibility() == View.GONE) {
                return;
            }

        }


        if (useHalfScreenController) {
            if (!halfScreenController.isShowing()) {
                // The popup listener learns the controls are opening before the controller shows
                // them. Handler message 0 sends the matching false.
                if (popupStateListener != null) {
                    popupStateListener.matches(true);
                }
                halfScreenController.showControls();

            }
        } else if (useFullScreenController) {
            if (!fullScreenController.isShowing()) {
                if (popupStateListener != null) {
                    popupStateListener.matches(true);
                }
                fullScreenController.showControls();

            }
        } else {
            if (!halfScreenController.isShowing()) {
                if (popupStateListener != null) {
                    popupStateListener.matches(true);
                }
                halfScreenController.showControls();

            }
        }


    }

    public boolean isPopupShowing() {
        // Reports the active controller's state, using the same routing as every other controller
        // call.
        return useHalfScreenController ? halfScreenController.isShowing() : (useFullScreenController ? fullScreenController.isShowing() : halfScreenController.isShowing());
    }

    public void setViewClickListener(ViewCallback viewClickListener) {
        this.viewClickListener = viewClickListener;
    }

    public void setPopupStateListener(BooleanCallback popupStateListener) {
        this.popupStateListener = popupStateListener;
    }

    public void setEpisodeSelectListener(StringCallback episodeSelectListener) {
        this.episodeSelectListener = episodeSelectListener;
    }

    public void setMediaErrorListener(MediaErrorCallback mediaErrorListener) {
        this.mediaErrorListener = mediaErrorListener;
    }

    public void setNextEpisodeListener(NextEpisodeCallback nextEpisodeListener) {
        this.nextEpisodeListener = nextEpisodeListener;
    }

    public void setPlayerListener(BundleCallback playerListener) {
        this.playerListener = playerListener;
    }


    @Override
    public boolean onViewTap(View view) {

        // Same bookkeeping as toggleControls, so the flag is set even when a host listener takes
        // the tap.
        if (loadingBar.isShown() && isPopupShowing()) {

            controlsWereShown = true;
        } else if (loadingBar.isShown() && !isPopupShowing()) {
            controlsWereShown = false;
        }
        // A host-supplied listener takes taps instead of the built-in toggle. Returning false
        // tells the player the tap was not consumed.
        if (viewClickListener != null) {
            viewClickListener.matches(view);
        } else {
            toggleControls();
        }

        return false;
    }

    @Override
    public void onViewDoubleTap(View view) {
        // Outside useFullScreenController mode a double tap asks for landscape. In useFullScreenController mode it swaps ORIGINAL
        // and FULL; other aspect ratios stay as they are.
        if (!useFullScreenController) {
            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            switch (mediaPlayer.getAspectRatio()) {

                case ORIGINAL:
                    mediaPlayer.setAspectRatio(BasePlayer.AspectRatio.FULL);
                    break;
                case FULL:
                    mediaPlayer.setAspectRatio(BasePlayer.AspectRatio.ORIGINAL);
                    break;
                default:
                    break;
            }

            fullScreenController.onAspectRatioChanged();

        }
    }




    private void resetPopupTimer() {
        cancelPopupTimer();
        // Replaces any pending hide with a new one. Example: a timeout of 5 hides the popups 5000
        // ms after the last handled action.
        handler.sendEmptyMessageDelayed(0, 1000 * popupTimeoutSeconds);
    }

    private void cancelPopupTimer() {
        handler.removeMessages(0);
    }

    public void showLoading(int percent) {

        // Loading UI is skipped after a player error, so the retry prompt stays alone. It is also
        // skipped while detached, because getString would fail.
        if (mediaPlayer.getState() == BasePlayer.PlayerState.ERROR) {
            return;
        }
        if (!isAttached) {
            return;
        }

        Logger.i(TAG, "--> loadingStart = " + "percent =" + percent);

        String percentText;
        // -1 shows 0%. Above 100 the label shows 100 without the percent suffix. Within 5 s of
        // loading start the normal wording is used, and after that the later wording.
        if (percent == -1) {

            percentText = getString(R.string.video_loading_pecent, 0) + "%";
        } else if (percent > 100) {
            percentText = getString(R.string.video_loading_pecent, 100);
        } else if (new Date().getTime() - playData.getStartLoadingTime() < 5000) {
            percentText = getString(R.string.video_loading_pecent, percent) + "%";
        } else {
            percentText = getString(R.string.video_loading_pecent_later, percent) + "%";
        }


        // Updates the text in place while the bar is up. Otherwise it starts the animation, shows
        // the bar, shows the controls and hides the center button, because loading blocks it.
        if (loadingBar.isShown() && loadingPercentView != null) {
            loadingPercentView.setText(percentText);
        } else {
            loadingAnimation.start();
            loadingBar.setVisibility(View.VISIBLE);
            loadingPercentView = (TextView) rootLayout.findViewById(R.id.video_loading_percent);
            loadingPercentView.setText(percentText);
            showControlsDelayed();
            isLoadingShown =true;
            setCenterPlayVisible(false);
        }


    }

    public void onLoadingCompleted() {
        Logger.i(TAG, "--> loadingCompleted");

        // The first-load report is sent once. It holds the time since onViewCreated stored the
        // start time, and the increment stops it from firing again.
        if (this.loadCount == 1) {
            int interval = (int) (System.currentTimeMillis() - UserSession.getInstance().getPlayStartTime());

            ActionReport report = new ActionReport(406, playData.getContentId(),
                    interval);
            report.setPlayType(PlayerFactory.getPlayerTypeIndex());
            ReportManager.getInstance().getReportList().add(report);
            this.loadCount++;

            // This flag allows the higher-resolution toast in onPositionReached. onInfo clears it once
            // buffering starts more than 3 s past the stored play time, and onSeekProgress clears it
            // when a seek starts.
            isNoSecBufferingIcon = true;
            // Arms a single position notification at the current position plus the offset.
            // onPositionReached may then suggest a higher resolution.
            int currentPosition = mediaPlayer.getPreviousPosition();
            int specialtimestamp = currentPosition + specialTimestampOffset;
            mediaPlayer.setNotifyAt(true, specialtimestamp);


            Logger.i(TAG, "specialtimestamp = " + specialtimestamp);
        }


        // Later steps run only when the bar was visible. That keeps the hint counting below to
        // real loading periods.
        if (loadingBar.getVisibility() == View.VISIBLE) {
            Logger.i(TAG, "loadingBar = ");
            loadingBar.setVisibility(View.GONE);
            loadingAnimation.stop();
            showControlsDelayed();
            controlsWereShown = false;


            if (playData.isStartTiming()) {
                playData.setStartTiming(false);
                long intervals = new Date().getTime() - playData.getStartLoadingTime();
                // A wait of 8000 ms or more shows the rate hint for 7000 and resets the count. A
                // wait of 5000 to 7999 ms adds one. Example: three 6 s waits reach 3, and the
                // check below then shows the hint and resets.
                if (intervals >= bufferingTimeoutMs) {
                    if (useHalfScreenController) {
                        halfScreenController.showRateHint(context, 7000);
                    } else if (useFullScreenController) {
                        fullScreenController.showRateHint(context, 7000);
                    } else {
                        halfScreenController.showRateHint(context, 7000);
                    }
                    playData.setBufferCount(0);
                } else if (intervals >= 5000) {
                    int bufferCount = playData.getBufferCount();
                    playData.setBufferCount(bufferCount + 1);

                }

                // More than two medium waits show the same hint as one long wait.
                if (playData.getBufferCount() > 2) {
                    if (useHalfScreenController) {
                        halfScreenController.showRateHint(context, 7000);
                    } else if (useFullScreenController) {
                        fullScreenController.showRateHint(context, 7000);
                    } else {
                        halfScreenController.showRateHint(context, 7000);
                    }
                    playData.setBufferCount(0);
                }

                Logger.i(TAG, "onInfo intervals = " + intervals + "getBufferCount = " + playData.getBufferCount());
            }

            isLoadingShown =false;
        }
    }

    public void setDefaultHeight(int defalutHeight) {
        this.defaultHeight = defalutHeight;

    }

    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
    }

    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
    }

    public void setLastPlayerType(int lastPlayerType) {
        VideoPlayerFragment.lastPlayerType = lastPlayerType;
    }

    public void setLastSubType(int lastSubType) {
        VideoPlayerFragment.lastSubType = lastSubType;
    }

    /**
     * Play and pause go to the player first, then to playerCallback if one is set.
     */
    public void dispatchAction(PlaybackAction action) {
        Logger.d(TAG, "--> VideoPlayerFragment letMediaPlayDo()");
        if (action == PlaybackAction.PAUSE) {
            mediaPlayer.pause();
            if (playerCallback != null) {
                playerCallback.onPlayerPaused();
            }

        } else if (action == PlaybackAction.PLAY) {
            mediaPlayer.start();
            if (playerCallback != null) {
                playerCallback.onPlayerStarted();
            }
        } else if (action == PlaybackAction.STOP) {
            // Only a SystemPlayer is stopped here. Other player types are left running.
            if (mediaPlayer instanceof SystemPlayer) {
                mediaPlayer.stop();

            } else if (mediaPlayer instanceof MediaPlayerVlc) {

            }
        }
    }

    /**
     * Stores the full-screen flag, then sizes the player from ScreenMetrics. In half-screen mode
     * widths are multiplied by scaleY and heights by scaleX. Example: full width 1920 with scaleY
     * 0.5 gives 960. The guide view ends hidden in every branch.
     */
    public void applyPlayerMode(boolean useFullScreenController) {
        this.useFullScreenController = useFullScreenController;
        if (mediaPlayer != null) {
            if (useHalfScreenController) {
                if (useFullScreenController) {
                    mediaPlayer.setSize((int) (ScreenMetrics.fullScreenWidth * scaleY),

                            (int)
                                    (ScreenMetrics.fullScreenHeight * scaleX), useFullScreenController);
                    // The first full-screen entry clears the show-guide preference.
                    if (AppPrefs.isShowGuide(context)) {
                        AppPrefs.setShowGuide(context, false);
                        guideView.setVisibility(View.GONE);
                    } else {
                        guideView.setVisibility(View.GONE);
                    }
                } else {
                    mediaPlayer.setSize((int) (ScreenMetrics.smallScreenWidth * scaleY), (int) (defaultHeight * scaleX), useFullScreenController);
                    if (guideView.getVisibility() == View.VISIBLE) {
                        guideView.setVisibility(View.GONE);
                    }
                }
            } else {
                if (useFullScreenController) {
                    mediaPlayer.setSize(ScreenMetrics.fullScreenWidth, ScreenMetrics.fullScreenHeight, useFullScreenController);
                    if (AppPrefs.isShowGuide(context)) {
                        AppPrefs.setShowGuide(context, false);
                        guideView.setVisibility(View.GONE);
                    } else {
                        guideView.setVisibility(View.GONE);
                    }
                } else {
                    mediaPlayer.setSize(ScreenMetrics.smallScreenWidth, (int) (defaultHeight * scaleX), useFullScreenController);
                    if (guideView.getVisibility() == View.VISIBLE) {
                        guideView.setVisibility(View.GONE);
                    }
                }
            }
        }
    }


    /**
     * bindPlayerListeners and the controller init methods read this flag, so set it before
     * onCreateView for click routing and controller choice to follow it.
     */
    public void setUseHalfScreenController(boolean useHalfScreenController) {
        this.useHalfScreenController = useHalfScreenController;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private void savePlayPosition() {
        if (!playData.getPlayType().equals(PLAY_TYPE_LIVE)) {
            Logger.i(TAG, "mediaPlayer.getPreviousPosition() = " + mediaPlayer.getPreviousPosition());
            // A position of 0 leaves the stored play time alone. Live streams are not saved,
            // because their history uses elapsed time instead.
            if (mediaPlayer.getPreviousPosition() != 0) {
                playData.setPlayTime(mediaPlayer.getPreviousPosition());
                Logger.i(TAG, "--> getPlayTime = " + playData.getPlayTime());
            }
        }
    }

    private void addToHistory(PlayData playData) {
        // Nothing is sent in offline mode or without a contentId.
        if (UserSession.getInstance().isOfflineMode()) {
            return;
        }

        String contentId = playData.getContentId();
        int playTime = playData.getPlayTime();
        String playType = playData.getPlayType();
        int episodeNum = playData.getSeriesId();
        String parentContentId = playData.getParentContentid();
        try {
            Logger.d(TAG, "add2History start getContentId() = " + contentId + "getPlayTime() = " + playTime);
            if (TextUtils.isEmpty(contentId)) {
                return;
            }

            Logger.d(TAG, "add2History" +
                    ": " +
                    "playTime = " + playTime + ", " +
                    "contentID = " + contentId + "，" +
                    " playType = " + playType);
            int historyPlayTime = playTime;
            // Live history records wall time since the stream was parsed instead of a position.
            if (playType.equals(PLAY_TYPE_LIVE)) {

                long currentTime = System.currentTimeMillis();
                historyPlayTime = (int) (currentTime - liveStartTime);
                Logger.d(TAG, "add2History " +
                        ": " +
                        " mLiveStartPlayTime = " + liveStartTime + " , currentTime = " + currentTime + " , " +
                        "historyPlayTime = " + historyPlayTime);
            }

            // The paid type is sent as "3". The live check above uses the original type, so paid
            // content still reports its position.
            if (playType.equals(PLAY_TYPE_PAID)) {
                playType = "3";
            }

            // A series id of 0 sends "0", a positive id sends itself, and a negative id, such as
            // -1 from findEpisodeIndex, sends "1".
            String episodeId = "0";
            if (episodeNum != 0) {
                episodeId = String.valueOf(episodeNum > 0 ? episodeNum : 1);
            }

            // Milliseconds become whole seconds. Example: 95,500 sends 95.
            new ContentRequesterImpl().addHistory(playType, contentId, parentContentId, historyPlayTime == 0 ? 0 :
                    historyPlayTime / 1000, episodeId, new ResponseCallback() {
                @Override
                public void onRequestSuccess(int arg0, Object object) {
                    handleResponse(arg0, (Response) object);
                }

                public void handleResponse(int arg0, Response response) {
                    if (response != null) {
                        // Only a response with code 0 has its message logged. Other codes and
                        // failures are not acted on.
                        if (response.getCode() == 0) {

                            Logger.v(TAG, response.getMsg());
                        }
                    }

                }

                @Override
                public void onRequestFail(int arg0, Response object) {
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addToHistoryNow() {

        // Always records the shared PlayData as it is at the time of the call.
        addToHistory(playData);

    }


    public void setCenterPlayVisible(boolean visible) {

        // A VrVideoPlayer never gets the center button from this method.
        if (mediaPlayer != null) {
            if (mediaPlayer instanceof VrVideoPlayer) {
                return;
            }

        }
        // Showing needs a pending raise from a controller, no player error and no loading bar. The
        // raise is consumed even when the player is already playing and the button stays hidden.
        // Hiding applies unconditionally.
        if (visible && centerPlayPending && mediaPlayer.getState() != BasePlayer.PlayerState.ERROR && !isLoadingShown) {
            if (!mediaPlayer.isPlaying()) {
                centerPlayButton.setVisibility(View.VISIBLE);
            }
            centerPlayPending=false;
        } else if(!visible){

            centerPlayButton.setVisibility(View.GONE);
        }
    }

    public void stopPlayback() {
        try {
            // PlayData is cleared before the stop, so listeners that run during the stop see empty
            // data. Exceptions are printed and swallowed.
            playData.clear();
            mediaPlayer.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface NextEpisodeCallback {
        /**
         * Each callback interface has one matches method. The code here ignores every returned
         * boolean. This one gets the next video's Bundle on completion.
         */
        public boolean matches(Bundle bundle);
    }

    public interface BundleCallback {
        public boolean matches(Bundle bundle);
    }

    public interface MediaErrorCallback {
        /**
         * Stored by setMediaErrorListener.
         */
        public boolean matches(MediaPlayer mediaPlayer);
    }

    public interface StringCallback {
        /**
         * Receives the next episode's contentId from playNextEpisode.
         */
        public boolean matches(String str);
    }

    public interface BooleanCallback {
        /**
         * Receives true when the controls open and false when the hide timer closes them.
         */
        public boolean matches(boolean bool);
    }

    public interface ViewCallback {
        /**
         * Receives tapped views in place of the built-in controls toggle.
         */
        public boolean matches(View view);
    }

    public void setShouldShowHint(boolean shouldShowHint) {
        // Read when a half-screen controller is set up, so it must be set before that happens.
        this.shouldShowHint = shouldShowHint;
    }

    /**
     * Posts an int-carrying message to the handler. With MSG_HIDE_CONTROLS_LEGACY the argument is
     * forwarded to the active controller while the window has focus.
     */
    public void sendMessageWithArg(int what, int intArg) {
        Message msg = handler.obtainMessage(what);
        msg.arg1 = intArg;
        handler.sendMessage(msg);

    }

}
