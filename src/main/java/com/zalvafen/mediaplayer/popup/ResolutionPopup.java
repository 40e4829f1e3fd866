/*
 * Shows a small popup of up to four resolution choices (original, super, HD, standard) for the
 * video in PlayData, with the current one in red. The constructor inflates the layout, finds the
 * four buttons and, using PlayData's availability flags read once at that point, either wires a
 * button to onClick or hides it. showAt places the popup near the top right, recolors the buttons
 * from PlayData.getRESOLUTION and posts message 29 through PlayController. A click turns the
 * button into an index from 0 to 3, sends it through PlayController and dismisses, which posts
 * message 30.
 */
package com.zalvafen.mediaplayer.popup;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.zalvafen.mediaplayer.config.ScreenMetrics;
import com.zalvafen.mediaplayer.data.PlayData;
import com.zalvafen.video.ikanvr.R;
import com.zalvafen.video.vr.beans.ActionReport;
import com.zalvafen.video.vr.reporter.ReportManager;
import com.zalvafen.video.vr.utils.DisplayUtils;

import java.util.List;

// 清晰度选择控件
public class ResolutionPopup extends PopupWindow implements View.OnClickListener { 

    private LayoutInflater inflater;
    /**
     * Fraction of ScreenMetrics.height used as the base top offset in showAt, for example a 1080
     * px tall screen gives (int) 183.6 = 183 px.
     */
    private final float heightRatio = 0.17f;
    private Context context;
    /**
     * Code and localized label last set by loadResolutionLabel; a null or unmatched code keeps the
     * previous values, so both start as empty strings that match no button label.
     */
    private String resolutionCode = new String();
    private String resolutionLabel = new String();
    private PlayController actionHandler = PlayController.getInstance();
    private PlayData playData = PlayData.getInstance();

    private Button originalButton, superButton, hdButton, standardButton;
    public static final String CLASS_NAME = ResolutionPopup.class.getName();

    /**
     * initViews must run before bindListeners, because bindListeners dereferences the button
     * fields that initViews fills.
     */
    public ResolutionPopup(Context context) {
        super(context);

        this.context = context;
        this.inflater = LayoutInflater.from(context);
        View root = inflater.inflate(R.layout.popupwin_video_rate_setting, null);
        this.initViews(root);
        this.bindListeners();
        this.setContentView(root);
    }

    private void initViews(View root) { 
        this.setTouchable(true); 
        root.setFocusableInTouchMode(true); 
        // Runs on every dismissal, including the one hide() triggers after a selection, so the
        // controller gets message 30 each time the popup closes.
        this.setOnDismissListener(new OnDismissListener() { 

                    @Override
                    public void onDismiss() { 
                        actionHandler.postMessage(30, null);
                    }
                });

        originalButton = (Button) root.findViewById(R.id.btn_original_picture_video);
        superButton = (Button) root.findViewById(R.id.btn_super_d_video);
        hdButton = (Button) root.findViewById(R.id.btn_hd_video);
        standardButton = (Button) root.findViewById(R.id.btn_standard_d_video);

    }

    /**
     * Maps the PlayData RESOLUTION code to its display string; "smoothDefinition" gets a label
     * that none of the four buttons compares against, so refreshButtonColors then leaves all of
     * them white.
     */
    private void loadResolutionLabel() { 

        resolutionCode = playData.getRESOLUTION();
        if (resolutionCode != null && resolutionCode.equals("originalpicture")) {
            resolutionLabel = context.getString(R.string.original_picture_video);
        } else if (resolutionCode != null && resolutionCode.equals("superDefinition")) {
            resolutionLabel = context.getString(R.string.super_definition_video);
        } else if (resolutionCode != null && resolutionCode.equals("hd")) {
            resolutionLabel = context.getString(R.string.hd_video);
        } else if (resolutionCode != null && resolutionCode.equals("standardDefinition")) {
            resolutionLabel = context.getString(R.string.standard_definition_video);
        } else if (resolutionCode != null && resolutionCode.equals("smoothDefinition")) {
            resolutionLabel = context.getString(R.string.smooth_definition_video);
        }
    }

    /**
     * Unavailable resolutions are set to GONE rather than disabled, so the WRAP_CONTENT height in
     * showAt shrinks to the buttons left; availability is not re-checked after construction.
     */
    private void bindListeners() { 

        if (playData.isHasOriginalPicture()) {
            originalButton.setOnClickListener(this);
        } else {
            originalButton.setVisibility(View.GONE);
        }
        if (playData.isHasSuperResolution()) {
            superButton.setOnClickListener(this);
        } else {
            superButton.setVisibility(View.GONE);
        }
        if (playData.isHasHDResolution()) {
            hdButton.setOnClickListener(this);
        } else {
            hdButton.setVisibility(View.GONE);
        }
        if (playData.isHasStandardResolution()) {
            standardButton.setOnClickListener(this);
        } else {
            standardButton.setVisibility(View.GONE);
        }
    }

    /**
     * Compares labels rather than codes: with RESOLUTION "hd" the label becomes hd_video, so
     * hdButton turns red and the other three white; this runs on each show because the resolution
     * can change between shows.
     */
    public void refreshButtonColors() { 

        loadResolutionLabel();
        if(resolutionLabel.equals(context.getString(R.string.original_picture_video))){
            this.originalButton.setTextColor(context.getResources().getColor(R.color.red));    
        }else{
      
            this.originalButton.setTextColor(context.getResources().getColor(R.color.white));
        }
        if(resolutionLabel.equals(context.getString(R.string.super_definition_video))){
      
            this.superButton.setTextColor(context.getResources().getColor(R.color.red));    
        }else{
            this.superButton.setTextColor(context.getResources().getColor(R.color.white));
        }
        if(resolutionLabel.equals(context.getString(R.string.hd_video))){
            this.hdButton.setTextColor(context.getResources().getColor(R.color.red));
        }else{
            this.hdButton.setTextColor(context.getResources().getColor(R.color.white));
        }
        if(resolutionLabel.equals(context.getString(R.string.standard_definition_video))){
            this.standardButton.setTextColor(context.getResources().getColor(R.color.red));
        }else{
            this.standardButton.setTextColor(context.getResources().getColor(R.color.white));
        }
    }

    /**
     * Returns without showing when the calling activity is not the top activity of the most recent
     * running task, or is finishing; the offsets arrive in dp and are converted to pixels below.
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

        // With a 1080 px screen and yOffset 10 dp at a density of 2, marginTop is 183 + 20 = 203
        // px below the top edge.
        int marginTop = (int) (ScreenMetrics.height * heightRatio) + yOffset;
        setWidth(DisplayUtils.dpToPx(70));
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);//根据子view的个数自由变化
        this.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.video_type2_bj));
        int marginRight = 0;
        // Episodic content moves the popup further from the right edge, 139 dp instead of 79 dp
        // plus xOffset; with RIGHT gravity the x value counts leftward from the right edge.
        if (playData.isEpisode()) {
            marginRight = xOffset + DisplayUtils.dpToPx(139);
        } else {
            marginRight = xOffset + DisplayUtils.dpToPx(79);
        }
        this.showAtLocation(((Activity) context).getWindow().getDecorView(), (Gravity.RIGHT | Gravity.TOP), marginRight, marginTop);
        this.update();
        this.refreshButtonColors();
        actionHandler.postMessage(29, null);
    }

    public void show() { 

        this.showAt(0, 0);
    }

    private void hide() { 
        super.dismiss();
    }

    /**
     * The index order 0 original, 1 super, 2 HD, 3 standard matches the cases of
     * TopBarPopup.selectResolution; only the HD and standard choices also append an ActionReport
     * (codes 30 and 31) to ReportManager's list before the index is sent.
     */
    private void onResolutionSelected(final int viewId) {

        int index = -1;
        switch (viewId) {
        case R.id.btn_original_picture_video:
           index = 0;
        	break;
        case R.id.btn_super_d_video:
            index = 1;
            break;
        case R.id.btn_hd_video:
			index = 2;
			ActionReport ac = new ActionReport(30, null);
			ReportManager.getInstance().getActionReports().add(ac);
            break;
        case R.id.btn_standard_d_video:
			index = 3;
			ActionReport ac1 = new ActionReport(31, null);
			ReportManager.getInstance().getActionReports().add(ac1);
            break;
        }   
		actionHandler.sendMessage(index, null);
    }

    @Override
    public void onClick(View v) { 

        // Only the four resolution buttons reach onResolutionSelected, so the index it sends is
        // always one of 0 to 3; the popup hides right after.
        switch (v.getId()) {
        case R.id.btn_original_picture_video:
        case R.id.btn_super_d_video:
        case R.id.btn_hd_video:
        case R.id.btn_standard_d_video:
        	onResolutionSelected(v.getId()); 
        	hide();
        	break;
        }
    }

}
