/*
 * Shows a settings popup with a push entry and a skip-credits switch. The constructor inflates the
 * layout, finds both views and attaches the click and change listeners. showAt sizes it to 315 by
 * 90 dp near the bottom center, posts message 35 through PlayController and then reloads the
 * switch from AppPrefs; dismissal posts message 36. Toggling the switch sends
 * PlayController.MSG_SKIP_CREDITS with the new state, and tapping the push text sends
 * PlayController.MSG_PUSH.
 */
package com.zalvafen.mediaplayer.popup;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalvafen.mediaplayer.data.PlayData;
import com.zalvafen.video.ikanvr.R;
import com.zalvafen.video.vr.utils.AppPrefs;
import com.zalvafen.video.vr.utils.DisplayUtils;
import com.zalvafen.view.SlipButton;

import java.util.List;

public class SettingPopup extends PopupWindow implements View.OnClickListener { 

    private LayoutInflater inflater;
    private TextView pushTextView;
    private Context context;
    private SlipButton skipCreditsSwitch;
    /**
     * Mirrors the stored preference, refreshed from AppPrefs on every show by refreshSkipCredits.
     */
    private boolean skipCredits;
    public static final String CLASS_NAME = SettingPopup.class.getName();
    private PlayData playData = PlayData.getInstance();
    private PlayController eventDispatcher = PlayController.getInstance();

    public SettingPopup(Context context) {
        super(context);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        View root = inflater.inflate(R.layout.popupwin_setting, null);
        this.initViews(root);
        this.bindListeners();
        this.setContentView(root);
    }

    private void initViews(View root) { 
        this.setTouchable(true); 
        root.setFocusableInTouchMode(true); 
        this.setOnDismissListener(new OnDismissListener() { 

                    @Override
                    public void onDismiss() { 
                        // Pairs with message 35 posted in showAt, so the controller sees each open
                        // and close.
                        eventDispatcher.postMessage(36, null);
                    }
                });

        pushTextView = (TextView) root.findViewById(R.id.video_push_tv);
        skipCreditsSwitch = (SlipButton) root.findViewById(R.id.btn_skip_credits);
    }

    private void bindListeners() { 

        pushTextView.setOnClickListener(this);
        skipCreditsSwitch.setOnChangedListener(skipCreditsListener);
    }

    /**
     * Uses the same guard as the other popups: it returns silently when the activity is not the
     * top running activity or is finishing, so no message 35 is posted then.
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

        xOffset = DisplayUtils.dpToPx(xOffset);
        yOffset = DisplayUtils.dpToPx(yOffset);
        this.setWidth(DisplayUtils.dpToPx(315));
        this.setHeight(DisplayUtils.dpToPx(90));
        // Raises the popup 137 dp above the bottom edge; with yOffset 0 and a density of 2 that is
        // 274 px.
        yOffset += DisplayUtils.dpToPx(137);
        this.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.video_type2_bj));
        this.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, xOffset, yOffset);
        this.update();
        eventDispatcher.postMessage(35, null);
        // Runs after the popup is shown so the switch reflects the value stored in AppPrefs each
        // time, not whatever state it was left in.
        refreshSkipCredits();
    }
    /**
     * Passes the new boolean as the message object; this listener does not write AppPrefs itself,
     * so the switch shows the stored value again on the next show.
     */
    SlipButton.OnChangedListener skipCreditsListener = new SlipButton.OnChangedListener() {
        @Override
        public void onChanged(boolean checkState) { 
            eventDispatcher.sendMessage(PlayController.MSG_SKIP_CREDITS, checkState);
    } };

    public void setSkipCredits(boolean skipcredits){
        this.skipCredits = skipcredits;
    }
    
    /**
     * Reads the preference with the popup's context and pushes it into both the field and the
     * switch.
     */
    private void refreshSkipCredits(){
        skipCredits = AppPrefs.getSkipCredits(context);
        skipCreditsSwitch.setCheck(skipCredits);
    }
    
    public void show() { 
        this.showAt(0, 0);
    }

    @Override
    public void onClick(View v) { 

        switch (v.getId()) {
            case R.id.video_push_tv:
                eventDispatcher.sendMessage(PlayController.MSG_PUSH, null);
                break;
            default:
                break;
        }
    }
}
