/*
 * Shows the full-width bar across the top of the player: title, aspect-ratio label, resolution
 * label, episode toggle, support and unsupport percentages and a clock. The constructor creates a
 * player through PlayerFactory, inflates the layout, sets view visibility from PlayData's play
 * type and shows vote percentages already held in PlayData. Each showAt sizes the bar to the
 * screen width and 15% of its height, refreshes the scale and resolution labels and, once per
 * PlayData, fetches the vote counts; the result is stored in PlayData and applied through a
 * Handler message. selectResolution stores the new URL, resolution code and play time in PlayData
 * and restarts the player, while clicks are forwarded as PlayController messages.
 */
package com.zalvafen.mediaplayer.popup;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvafen.callback.ResponseCallback;
import com.zalvafen.callback.request.DataSource;
import com.zalvafen.callback.request.DefaultDataSource;
import com.zalvafen.mediaplayer.BasePlayer;
import com.zalvafen.mediaplayer.MediaPlayerVlc;
import com.zalvafen.mediaplayer.PlayerFactory;
import com.zalvafen.mediaplayer.config.ScreenMetrics;
import com.zalvafen.mediaplayer.data.PlayData;
import com.zalvafen.video.ikanvr.R;
import com.zalvafen.video.vr.beans.BaseEntity;
import com.zalvafen.video.vr.beans.Response;
import com.zalvafen.video.vr.beans.SpitBean;
import com.zalvafen.video.vr.utils.AppPrefs;
import com.zalvafen.video.vr.utils.CollectionUtils;
import com.zalvafen.video.vr.utils.UserSession;
import com.zalvafen.view.DigitalClock;

import java.util.ArrayList;
import java.util.List;

public class TopBarPopup extends PopupWindow implements View.OnClickListener { 

    private ImageButton backButton;
    private TextView titleView;
    private TextView scaleView;
    private TextView bitRateView;
    private TextView episodeView;
    private View supportLayout;
    private View unsupportLayout;
    private TextView supportView;
    private TextView unsupportView;
    private LayoutInflater inflater;
    private DataSource dataSource;
    private Context context;
    /**
     * Fraction of ScreenMetrics.height used as the bar height; a 1080 px screen gives (int) 162.0
     * = 162 px.
     */
    private final float heightRatio = 0.15f;
    /**
     * Holds the code read from AppPrefs in initResolution, a string such as "0" to "3", unlike the
     * RESOLUTION names kept in resolution.
     */
    private String resolutionCode = null;
    private String resolution = new String();
    /**
     * The only source of the bit-rate text; it changes only in initResolution and
     * selectResolution, and selectResolution compares against it to skip reselecting the current
     * resolution.
     */
    private String resolutionLabel = new String();
	private PlayController actionHandler = PlayController.getInstance();
	private PlayData playData = PlayData.getInstance();
    public static final String CLASS_NAME = TopBarPopup.class.getName();
    /**
     * Message what for the vote-percentage update; it is final with a constant initializer so it
     * can serve as a case label in the handler.
     */
    private final int defaultValue = 0;
    /**
     * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
     * constructs the popup, and the data-source callback updates the percentage views through it
     * instead of touching them directly.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            switch (msg.what) {
                case defaultValue:
                    updateSupportPercent();
                    break;

                default:
                    break;
            }
        }
    };

    private BasePlayer player;
    /**
     * The player is created first because initViews picks the clock color from its type;
     * refreshSupportPercent runs after initViews so the percentage views exist.
     */
    public TopBarPopup(Context context) {
        super(context);

        this.context = context;
        player = PlayerFactory.createPlayer(this.context);
        inflater = LayoutInflater.from(context);
        View root = inflater.inflate(R.layout.popupwin_top, null);
        this.initViews(root);
        this.setupViews();
        this.refreshSupportPercent();
        this.setContentView(root);
    }

    private void initViews(View root) {

        this.setTouchable(true);
        root.setFocusableInTouchMode(true);
        this.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {

                // Clears both highlights that onClick sets, whatever the state of the episode and
                // resolution panels.
                setEpisodeSelected(false);
                setBitRateSelected(false);
            }
        });

        titleView = (TextView) root.findViewById(R.id.txt_video_title);
        scaleView = (TextView) root.findViewById(R.id.txt_video_scale);
        backButton = (ImageButton) root.findViewById(R.id.btn_video_back);
        episodeView = (TextView) root.findViewById(R.id.txt_video_episode);
        bitRateView = (TextView) root.findViewById(R.id.video_bit_rate);
        supportLayout = root.findViewById(R.id.video_vote_support);
        unsupportLayout = root.findViewById(R.id.video_vote_unsupport);
        supportView = (TextView) root.findViewById(R.id.video_vote_support_txt);
        unsupportView = (TextView) root.findViewById(R.id.video_vote_unsupport_txt);
        // The clock text color depends on the player implementation: a MediaPlayerVlc instance
        // gets a fixed ARGB color, any other player gets white.
        if(player instanceof MediaPlayerVlc){
        	
        	DigitalClock digitalClockText = (DigitalClock) root.findViewById(R.id.txt_digital_clock);
        	digitalClockText.setTextColor(0xFFAA3333);
        }else{
        	
        	DigitalClock digitalClockText = (DigitalClock) root.findViewById(R.id.txt_digital_clock);
        	digitalClockText.setTextColor(Color.WHITE);
        }
      }

    /**
     * Play types "3" and "2" hide only the episode entry; a local video hides the episode entry,
     * both vote buttons and the bit-rate label; otherwise the episode entry shows only for
     * episodic content and is the only case where it gets a click listener.
     */
    private void setupViews() {

        supportLayout.setOnClickListener(this);
        unsupportLayout.setOnClickListener(this);
        titleView.setText(PlayData.getInstance().getTitle());
        backButton.setOnClickListener(this);
        // initResolution runs before the visibility branches, so a local video's bit-rate label
        // may already have a listener, but it is hidden.
        this.initResolution();
        if (playData.getPlayType().equals("3")) {
            episodeView.setVisibility(View.GONE);
        } else if (playData.getPlayType().equals("2")) {
            episodeView.setVisibility(View.GONE);
        } else if (playData.isLocalVideo()) {
            episodeView.setVisibility(View.GONE);
            supportLayout.setVisibility(View.GONE);
            unsupportLayout.setVisibility(View.GONE);
            bitRateView.setVisibility(View.GONE);
        } else {
            if (playData.isEpisode() == false) {
                episodeView.setVisibility(View.GONE);
            } else {
                episodeView.setOnClickListener(this);
            }
        }
    }

    private void refreshSupportPercent() {

        // Uses counts only if an earlier fetch stored them in PlayData; otherwise the views keep
        // their layout text until requestSupportCounts succeeds.
        if (playData.isHasGetSupportedOrNotCount() == true) {
            this.updateSupportPercent();
        }
    }

    /**
     * Splits 100% by integer division, giving the remainder to unsupport: 3 and 1 give 300 / 4 =
     * 75% and 25%, 1 and 2 give 100 / 3 = 33% and 67%, and no votes at all show 50% each.
     */
    private void updateSupportPercent() {

        int supportCount = playData.getSupportCount();
        int unSupportCount = playData.getUnSupportCount();
        int supportPercent;
        int unsupportPercent;
        if (supportCount == 0 && unSupportCount == 0) {
            supportPercent = 50;
            unsupportPercent = 50;
        } else if (supportCount == 0 && unSupportCount != 0) {
            supportPercent = 0;
            unsupportPercent = 100;
        } else if (supportCount != 0 && unSupportCount == 0) {
            supportPercent = 100;
            unsupportPercent = 0;
        } else if (supportCount != 0 && unSupportCount != 0) {
            supportPercent = supportCount * 100 / (supportCount + unSupportCount);
            unsupportPercent = 100 - supportPercent;
        } else {
            supportPercent = 0;
            unsupportPercent = 0;
        }

        supportView.setText(supportPercent + "%");
        unsupportView.setText(unsupportPercent + "%");
    }

    //设置清晰度按钮选中状态
    public void setBitRateSelected(boolean selected) {

        bitRateView.setSelected(selected);
    }

    //设置选集是否选中
    public void setEpisodeSelected(boolean selected) {

        episodeView.setSelected(selected);
    }

	/**
	 * Only a non-empty stored code sets the label: "0" to "3" pick standard, HD, super and
	 * original when PlayData offers that variant, and otherwise the PlayData RESOLUTION name
	 * decides. "smoothDefinition" always wins; for example code "1" with HD available and
	 * RESOLUTION "smoothDefinition" ends on the smooth label with no click listener. An empty code
	 * leaves the label blank and the bit-rate label without a listener.
	 */
	private void initResolution() {

		resolutionCode = AppPrefs.getResolutionCode(context);
		resolution = playData.getRESOLUTION();

		if (!TextUtils.isEmpty(resolutionCode)) {
			if (resolutionCode.equalsIgnoreCase("0") && playData.isHasStandardResolution()) {
				resolutionLabel = context.getString(R.string.standard_definition_video);
			} else if (resolutionCode.equalsIgnoreCase("1") && playData.isHasHDResolution()) {
				resolutionLabel = context.getString(R.string.hd_video);
			} else if (resolutionCode.equalsIgnoreCase("2") && playData.isHasSuperResolution()) {
				resolutionLabel = context.getString(R.string.super_definition_video);
			} else if (resolutionCode.equalsIgnoreCase("3")	&& playData.isHasOriginalPicture()) {
				resolutionLabel = context.getString(R.string.original_picture_video);
			} else if (resolution != null && resolution.equals("originalpicture")) {
				resolutionLabel = context.getString(R.string.original_picture_video);
			} else if (resolution != null && resolution.equals("superDefinition")) {
				resolutionLabel = context.getString(R.string.super_definition_video);
			} else if (resolution != null && resolution.equals("hd")) {
				resolutionLabel = context.getString(R.string.hd_video);
			} else if (resolution != null && resolution.equals("standardDefinition")) {
				resolutionLabel = context.getString(R.string.standard_definition_video);
			} else if (resolution != null && resolution.equals("smoothDefinition")) {
				resolutionLabel = context.getString(R.string.smooth_definition_video);
			}
			if (resolution != null && resolution.equals("smoothDefinition")) {
				resolutionLabel = context.getString(R.string.smooth_definition_video);
			}
			bitRateView.setText(resolutionLabel);
			if (resolution != null && !resolution.equals("smoothDefinition")) {
				bitRateView.setOnClickListener(this);
			}
		}
	}

    /**
     * viewId is a resolution index (0 original, 1 super, 2 HD, 3 standard), not a view id;
     * choosing the resolution already shown does nothing, so the player restarts only on a real
     * change.
     */
    public void selectResolution(int viewId) {

        switch (viewId) {
            case 0://原画
                if (!resolutionLabel.equals(context.getString(R.string.original_picture_video))) {
                    resolutionLabel = context.getString(R.string.original_picture_video);
                    bitRateView.setText(resolutionLabel);
                    // The new URL, RESOLUTION and play time are stored before playNewVideo(), so the
                    // player is reset with the new selection in place. Only original and super
                    // show a toast.
                    playData.setPlayUrlNowSelect(playData.getPlayUrlOriginalPicture());
                    playData.setRESOLUTION("originalpicture");
                    // While the player is SEEKING the resume point is the loading start position,
                    // otherwise the previous position; HD and standard restart the same way but
                    // show no toast.
                    if (player.getState() == BasePlayer.PlayerState.SEEKING) {
                        playData.setPlayTime(player.getLoadingStartPosition());
                    } else {
                        playData.setPlayTime(player.getPreviousPosition());
                    }
                    player.playNewVideo();
                    Toast.makeText(context, R.string.video_rate_original_hint, Toast.LENGTH_SHORT).show();
                }
                break;
            case 1://超清
                if (!resolutionLabel.equals(context.getString(R.string.super_definition_video))) {
                    resolutionLabel = context.getString(R.string.super_definition_video);
                    bitRateView.setText(resolutionLabel);
                    playData.setPlayUrlNowSelect(playData.getPlayUrlSuperDefinition());
                    playData.setRESOLUTION("superDefinition");
                    if (player.getState() == BasePlayer.PlayerState.SEEKING) {
                        playData.setPlayTime(player.getLoadingStartPosition());
                    } else {
                        playData.setPlayTime(player.getPreviousPosition());
                    }
                    player.playNewVideo();
                    Toast.makeText(context, R.string.video_rate_super_hint, Toast.LENGTH_SHORT).show();
                }
                break;
            case 2://高清
                if (!resolutionLabel.equals(context.getString(R.string.hd_video))) {
                    resolutionLabel = context.getString(R.string.hd_video);
                    bitRateView.setText(resolutionLabel);
                    playData.setPlayUrlNowSelect(playData.getPlayUrlHD());
                    playData.setRESOLUTION("hd");
                    if (player.getState() == BasePlayer.PlayerState.SEEKING) {
                        playData.setPlayTime(player.getLoadingStartPosition());
                    } else {
                        playData.setPlayTime(player.getPreviousPosition());
                    }
                    player.playNewVideo();
                }
                break;
            case 3://标清
                if (!resolutionLabel.equals(context.getString(R.string.standard_definition_video))) {
                    resolutionLabel = context.getString(R.string.standard_definition_video);
                    bitRateView.setText(resolutionLabel);
                    playData.setPlayUrlNowSelect(playData.getPlayUrlStandardDefinition());
                    playData.setRESOLUTION("standardDefinition");
                    if (player.getState() == BasePlayer.PlayerState.SEEKING) {
                        playData.setPlayTime(player.getLoadingStartPosition());
                    } else {
                        playData.setPlayTime(player.getPreviousPosition());
                    }
                    player.playNewVideo();
                }
                break;
            default:
                break;
        }
    }

    public void show() {

        this.showAt(0, 0);
    }

    /**
     * Uses the same activity guard as the other popups, then refreshes the scale label, resolution
     * text and vote counts on each successful show.
     */
    public void showAt(int xOffset, int yOffset) {

        ActivityManager am = (ActivityManager) ((Activity) context).getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
        if (list != null && list.size() > 0) {
            if (!list.get(0).topActivity.equals(((Activity) context).getComponentName())) {
                return;
            }
        }

        if (((Activity) context).isFinishing() == true) {
            return;
        }

        this.setWidth(ScreenMetrics.width);
        this.setHeight((int) (ScreenMetrics.height * heightRatio));
        this.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.video_type1_bj));
        // Position offsets are passed as raw pixels here, unlike the dp conversion in the other
        // popups' showAt.
        this.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.TOP, xOffset, yOffset);
        this.update();
        this.updateScaleLabel();
        refreshResolution();
        requestSupportCounts();
    }

    /**
     * Skipped once PlayData records that counts were fetched, or when the user session is
     * restricted; the data source is created once and reused. A failed request changes nothing, so
     * the next show tries again.
     */
    public void requestSupportCounts() { 

        if (playData.isHasGetSupportedOrNotCount() == false) {
            if (UserSession.getInstance().isRestricted() == false) {
                if (dataSource == null) {
                    dataSource = new DefaultDataSource();
                }
                dataSource.load(playData.getContentId(), new ResponseCallback() {

                    @Override
                    public void onRequestSuccess(int taskId, Object response) {
                    	updateCounts(taskId, (BaseEntity<ArrayList<SpitBean>>) response);
                    }

                    @Override
                    public void onRequestFail(int statusCode, Response response) {

                    }
                    
                    // Only a non-empty info list is used, and only its first entry; topcount and
                    // downcount are parsed with Integer.valueOf, and the flag is set before the
                    // counts so later shows skip the request.
                    public void updateCounts(int taskId, BaseEntity<ArrayList<SpitBean>> response){
                       
                        if (response != null && CollectionUtils.isEmpty(response.getInfo()) == false) {
                            playData.setHasGetSupportedOrNotCount(true);
                            playData.setSupportCount(Integer.valueOf(response.getInfo().get(0).getTopcount()));
                            playData.setUnSupportCount(Integer.valueOf(response.getInfo().get(0).getDowncount()));
                            handler.sendEmptyMessage(defaultValue);
                        }
                    }
                });
            }
        }
    }

    /**
     * Re-reads the RESOLUTION name into the field but displays the cached label, so the text
     * changes only when initResolution or selectResolution has set a new label.
     */
    public void refreshResolution() {

        resolution = playData.getRESOLUTION();
        bitRateView.setText(resolutionLabel);
    }

    /**
     * Aspect ratios other than ORIGINAL and FULL leave the previous scale text in place.
     */
    public void updateScaleLabel() {

        if (player.getAspectRatio() == BasePlayer.AspectRatio.ORIGINAL) {
            scaleView.setText(context.getString(R.string.video_scale_original));
        } else if (player.getAspectRatio() == BasePlayer.AspectRatio.FULL) {
            scaleView.setText(context.getString(R.string.video_scale_full));
        }
    }

    /**
     * Marks only one side as selected; nothing in this class clears it again.
     */
    public void setVoteSelected(boolean isSupport) {

        if (isSupport) {
            supportLayout.setSelected(true);
        } else {
            unsupportLayout.setSelected(true);
        }
    }

    @Override
    public void onClick(View v) {

        // The episode and bit-rate highlights are set to the opposite of what the controller
        // reports as currently showing, before the toggle message, so the highlight matches the
        // panel state after the toggle.
        switch (v.getId()) {
            case R.id.btn_video_back:
                actionHandler.sendMessage(PlayController.MSG_BACK, null);
                break;
            case R.id.txt_video_episode:
                if (actionHandler.isEpisodeShowing()) {
                    setEpisodeSelected(false);
                } else {
                    setEpisodeSelected(true);
                }
                actionHandler.sendMessage(PlayController.MSG_EPISODE_TOGGLE, null);
                break;
            case R.id.video_bit_rate:
                if (actionHandler.isBitRateShowing()) {
                    setBitRateSelected(false);
                } else {
                    setBitRateSelected(true);
                }
                actionHandler.sendMessage(PlayController.MSG_RESOLUTION_TOGGLE, null);
                break;
            case R.id.video_vote_support:
                actionHandler.sendMessage(PlayController.MSG_SUPPORT, null);
                break;
            case R.id.video_vote_unsupport:
                actionHandler.sendMessage(PlayController.MSG_UNSUPPORT, null);
                break;
            default:
                break;
        }
    }
}
