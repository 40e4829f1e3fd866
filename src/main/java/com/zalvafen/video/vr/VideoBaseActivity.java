/*
 * Enforces a viewing-time limit and keeps the screen awake for video activities that extend this
 * base. The player reports the watched time, in seconds, through onTimeChanged. In landscape a
 * popup tip is shown; in portrait a dialog tip is shown. Each tip counts down five seconds and
 * then sends a back key press unless the user cancels it. Both helpers share the activity's
 * countDownTimer, timeoutEnabled, portraitLocked and exitOnPortrait fields, so showing either tip
 * cancels any countdown already running.
 */
package com.zalvafen.video.vr;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.PowerManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvafen.mediaplayer.BasePlayer;
import com.zalvafen.mediaplayer.data.PlayData;
import com.zalvafen.video.ikanvr.R;
import com.zalvafen.video.vr.utils.ActionType;

public class VideoBaseActivity extends BaseActivity implements BasePlayer.OnTimeChangedListener {

    /**
     * Compared against the seconds value passed to onTimeChanged: 60 * 60 * 3 = 10800 seconds.
     */
    protected static final int WATCH_LIMIT_SECONDS = 60 * 60 * 3; //看视频总时长限制
    /**
     * Sets the countdown length, 5 * 1000 = 5000 ms, and the seconds figure first written into the
     * tip message.
     */
    protected static final int TIP_DELAY_SECONDS = 5;//累计观看视频时长提示框显示时长5秒
    protected DialogTipHelper dialogTip;
    protected PopupTipHelper popupTip;
    /**
     * Cleared by a tip's cancel or close buttons so the running countdown's onFinish does nothing;
     * each show sets it back to true.
     */
    protected boolean timeoutEnabled = true;
    /**
     * One timer for both helpers. Each show cancels the previous timer before creating a new one,
     * so at most one countdown can exit the page.
     */
    protected CountDownTimer countDownTimer;

    /**
     * Set when the page should close once the device is rotated to portrait;
     * onConfigurationChanged finishes the activity and resets the flag.
     */
    protected boolean exitOnPortrait = false;//竖屏时退出页面
    /**
     * True while the portrait dialog tip is up; onConfigurationChanged then refuses landscape by
     * forcing portrait.
     */
    protected boolean portraitLocked = false;//是否设置竖屏

    private PowerManager powerManager;
    private PowerManager.WakeLock wakeLock;
    /**
     * Requested orientation saved before portrait was forced. It is null when nothing is saved,
     * and the dialog's dismiss listener restores and clears it.
     */
    private Integer orientationBeforeLock;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // Taken from the application context rather than the activity.
        powerManager = (PowerManager) MediaBaseApplication.getInstance().getSystemService(MediaBaseApplication.getInstance().POWER_SERVICE);
        // Held while the activity is in the foreground; released in onPause and onDestroy.
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "mytag");
        wakeLock.acquire();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-acquires the lock released in onPause, and skips acquire if it is already held.
        if (wakeLock != null && !wakeLock.isHeld()) {
            wakeLock.acquire();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape and portrait are handled separately; any other orientation value is ignored.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //锁定不能横屏
            if (portraitLocked) {
                //恢复强制竖屏
                if (orientationBeforeLock == null) {
                    orientationBeforeLock = this.getRequestedOrientation();
                }
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                // The dialog tip belongs to portrait, so it is closed when the device turns
                // landscape without the lock.
                if (dialogTip != null && dialogTip.isShowing()) {
                    dialogTip.dismiss();
                }
            }
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Finishing here completes an exit that was started in landscape by the limit, the
            // popup's ok button or its countdown.
            if (exitOnPortrait) {
                this.finish();
                exitOnPortrait = false;
            } else { //横屏时显示的提示框，切到竖屏时关闭
                if (popupTip != null && popupTip.isShowing()) {
                    popupTip.dismiss();
                }
            }
        }
    }

    @Override
    public void onTimeChanged(int time) {
        // The current orientation decides which tip is used: popup in landscape, dialog in
        // portrait.
        Configuration configuration = this.getResources().getConfiguration();
        if (Configuration.ORIENTATION_LANDSCAPE == configuration.orientation) {
            // For example, time 10800 or more sends back at once; time 5400 instead shows a tip
            // reading 90 minutes.
            if (time >= WATCH_LIMIT_SECONDS) { //当前累计观看视频已经达到3个小时
                // When ActionType.ignoreWatchLimit is set, reaching the limit does nothing and no
                // tip is shown either.
                if (!ActionType.ignoreWatchLimit) {
                    // A synthetic back key press lets the activity's normal back handling close
                    // playback.
                    KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
                    this.dispatchKeyEvent(keyEvent);
                    ActionType.watchLimitReached = true;
                    // In landscape, also marks the page to finish once the device is rotated to
                    // portrait.
                    exitOnPortrait = true;
                }
            } else { //累计时长不足3个小时，弹出提示
                // Created lazily and reused for later calls until onDestroy clears it.
                if (popupTip == null) {
                    popupTip = new PopupTipHelper(VideoBaseActivity.this);
                }
                popupTip.updateMessage( time, TIP_DELAY_SECONDS);
                popupTip.show();
            }
        } else if (Configuration.ORIENTATION_PORTRAIT == configuration.orientation) {
            if (time >= WATCH_LIMIT_SECONDS) { //当前累计观看视频已经达到3个小时
                if (!ActionType.ignoreWatchLimit) {
                    KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
                    this.dispatchKeyEvent(keyEvent);
                    ActionType.watchLimitReached = true;
                }
            } else { //累计时长不足3个小时，弹出提示
                // Created lazily; the dialog's width is fixed from the orientation at the time it
                // is built.
                if (dialogTip == null) {
                    dialogTip = new DialogTipHelper(VideoBaseActivity.this);
                }
                dialogTip.updateMessage(time, TIP_DELAY_SECONDS);
                dialogTip.show();
            }
        }
    }

    /**
     * Cancelling the timer keeps its onFinish from dispatching a back key after destruction.
     * Dismissing the tips avoids leaking their windows.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // Nulled only when it was held, so the onResume check still sees the lock if it had
        // already been released in onPause.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }
        if (dialogTip != null && dialogTip.isShowing()) {
            dialogTip.dismiss();
        }
        if (popupTip != null && popupTip.isShowing()) {
            popupTip.dismiss();
        }
        dialogTip = null;
        popupTip = null;
    }

    /**
     * Landscape tip shown as a PopupWindow sized to half the screen. While it is shown, PlayData's
     * screen lock is set to true.
     */
    public class PopupTipHelper { //提示框：弹窗版

        private PopupWindow popupWindow;
        private TextView messageView;
        private Context context;
        /**
         * Holds the time last passed in, so each countdown tick can rebuild the text with only the
         * remaining seconds changed.
         */
        private int watchedMinutes;

        public PopupTipHelper(Context context) {
            this.context = context;
            buildPopup();
        }

        /**
         * Despite the parameter name, the value is seconds: currentMinutes / 60 turns 5400 into
         * the 90 minutes shown. The view is only updated if the layout supplied a message view.
         */
        public void updateMessage(int currentMinutes, long remainSeconds) {
            this.watchedMinutes = currentMinutes;
            if (messageView != null) {
                String content = "您已累计观看了"
                        + currentMinutes / 60 + "分钟视频，请休息一下，保护眼睛，"
                        + remainSeconds + "秒后将关闭视频";
                SpannableStringBuilder style = new SpannableStringBuilder(content);
                // The red span begins right after the "保护眼睛，" phrase and ends at the first "秒", so
                // it covers exactly the seconds digits, for example "4" in "…保护眼睛，4秒后将关闭视频".
                int startIdx = content.indexOf("保护眼睛，") + "保护眼睛，".length(); //包含
                int endIdx = content.indexOf("秒"); //不包含
                style.setSpan(new ForegroundColorSpan(Color.RED), startIdx, endIdx, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                messageView.setText(style);
            }
        }

        /**
         * Reuses the dialog layout, hides its title bar and makes its background and button
         * colours suit an overlay on video.
         */
        private PopupWindow buildPopup() {
            View dialogView = LayoutInflater.from(context).inflate(R.layout.traffic_use_dialogview, null);
            dialogView.setBackgroundResource(R.drawable.video_type2_bj);
            LinearLayout bodyLinear = (LinearLayout) dialogView.findViewById(R.id.dialog_factory_ll_content);
            bodyLinear.setBackgroundColor(getResources().getColor(R.drawable.transparent_background));
            RelativeLayout titleLayout = (RelativeLayout) dialogView.findViewById(R.id.dialog_factory_rl_title);
            titleLayout.setVisibility(View.GONE);
            messageView = (TextView) dialogView.findViewById(R.id.dialog_factory_tv_content);
            messageView.setTextColor(Color.WHITE);
            Button cancelBtn = (Button) dialogView.findViewById(R.id.dialog_factory_btn_cancle);
            Button okBtn = (Button) dialogView.findViewById(R.id.dialog_factory_bt_ok);
            cancelBtn.setBackgroundColor(getResources().getColor(R.drawable.transparent_background));
            cancelBtn.setTextColor(Color.WHITE);
            okBtn.setBackgroundColor(getResources().getColor(R.drawable.transparent_background));
            okBtn.setTextColor(Color.WHITE);
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing and releasing the screen lock mirror what show set up.
                    popupWindow.dismiss();
                    PlayData.getInstance().setScreenLock(false); //解锁屏体操作

                    // The countdown keeps ticking but its onFinish will no longer exit.
                    timeoutEnabled = false;
                }
            });
            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    PlayData.getInstance().setScreenLock(false); //解锁屏体操作

                    // Exits at once rather than waiting for the countdown. The flag below then
                    // finishes the page once the device is in portrait.
                    KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
                    dispatchKeyEvent(keyEvent);
                    exitOnPortrait = true;
                }
            });
            Display d = getWindowManager().getDefaultDisplay();
            // Half of each display dimension, e.g. 1920x1080 gives a 960x540 popup.
            int width = (int) (d.getWidth() * 0.5);
            int height = (int) (d.getHeight() * 0.5);
            popupWindow = new PopupWindow(dialogView, width, height);
            // Outside touches and focus are enabled, so the popup can be dismissed without
            // pressing either button.
            popupWindow.setOutsideTouchable(true);
            popupWindow.update();
            popupWindow.setTouchable(true);
            popupWindow.setFocusable(true);

            return popupWindow;
        }

        public void show() {
            // Re-arms the exit in case an earlier cancel had cleared it.
            timeoutEnabled = true;
            PlayData.getInstance().setScreenLock(true); //锁定屏体操作

            if (popupWindow != null) {
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
                // Ticks about every second for five seconds and redraws the remaining seconds; the
                // first tick usually shows 4 (4990 / 1000).
                countDownTimer = new CountDownTimer(TIP_DELAY_SECONDS * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        updateMessage( watchedMinutes, millisUntilFinished / 1000);
                    }

                    @Override
                    public void onFinish() { //直接退出当前界面
                        // Only exits if no cancel happened during the countdown. The flag is set
                        // before the back key so the later portrait rotation closes the page.
                        if (timeoutEnabled) {
                            popupWindow.dismiss();
                            PlayData.getInstance().setScreenLock(false); //解锁屏体操作

                            exitOnPortrait = true;
                            KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
                            dispatchKeyEvent(keyEvent);
                        }
                    }
                };
                countDownTimer.start();
                // in touch mode no view may hold the focus: the window's root anchors the popup then
                popupWindow.showAtLocation(getCurrentFocus() != null ? getCurrentFocus() : getWindow().getDecorView(),
                        Gravity.CENTER, 0, 0);
            }
        }

        /**
         * False when the popup was never built.
         */
        public boolean isShowing() {
            return popupWindow != null ? popupWindow.isShowing() : false;
        }

        public void dismiss() {
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
        }
    }


    /**
     * Portrait tip shown as a Dialog. It also holds the page in portrait through portraitLocked
     * until it is dismissed.
     */
    public class DialogTipHelper { //提示框：屏体弹窗版

        private Dialog dialog;
        private TextView messageView;
        private Context context;
        private int watchedMinutes;

        public DialogTipHelper(Context context) {
            this.context = context;
            buildDialog();
        }

        public void updateMessage(int currentMinutes, long remainSeconds) {
            this.watchedMinutes = currentMinutes;
            if (messageView != null) {
                String content = "您已累计观看了"
                        + currentMinutes / 60 + "分钟视频，请休息一下，保护眼睛，"
                        + remainSeconds + "秒后将关闭视频";
                SpannableStringBuilder style = new SpannableStringBuilder(content);
                int startIdx = content.indexOf("保护眼睛，") + "保护眼睛，".length(); //包含
                int endIdx = content.indexOf("秒"); //不包含
                style.setSpan(new ForegroundColorSpan(Color.RED), startIdx, endIdx, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                messageView.setText(style);
            }
        }

        private Dialog buildDialog() {
            dialog = new Dialog(context, R.style.dialog);
            dialog.setCancelable(true);
            // Any dismissal, whether by a button, timeout or back press, restores the orientation
            // saved by onConfigurationChanged.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    if (orientationBeforeLock != null) {
                        setRequestedOrientation(orientationBeforeLock);
                        orientationBeforeLock = null;
                    }
                }
            });
            View dialogView = LayoutInflater.from(context).inflate(R.layout.traffic_use_dialogview, null);
            messageView = (TextView) dialogView.findViewById(R.id.dialog_factory_tv_content);
            dialog.setTitle("温馨提醒");
            dialog.setContentView(dialogView);
            Display display = VideoBaseActivity.this.getWindowManager().getDefaultDisplay();//获取屏幕
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            //得到配置信息
            Configuration configuration = VideoBaseActivity.this.getResources().getConfiguration();
            // Uses the shorter screen side in either orientation. For example, 1080x1920 portrait
            // gives 972 px, and 1920x1080 landscape gives the same 972 px from the height.
            if(configuration.orientation == Configuration.ORIENTATION_PORTRAIT){
            	lp.width = (int) (display.getWidth() * 0.9); // 设置宽度
            }else{
            	lp.width = (int)(display.getHeight() * 0.9); // 设置宽度
            }
            dialog.getWindow().setAttributes(lp);//把属性设置给窗体
            Button cancelBtn = (Button)dialogView.findViewById(R.id.dialog_factory_btn_cancle);
            Button okBtn = (Button)dialogView.findViewById(R.id.dialog_factory_bt_ok);
            Button closeBtn = (Button)dialogView.findViewById(R.id.dialog_factory_bt_close);
            // The close button acts the same as cancel: it unlocks orientation and disables the
            // countdown exit.
            closeBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();

                    portraitLocked = false;
                    timeoutEnabled = false;
				}
			});
            cancelBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();

                    portraitLocked = false;
                    timeoutEnabled = false;
				}
			});
            okBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Unlike the popup, the ok button does not set exitOnPortrait. The dialog is
					// already shown in portrait, so the back key alone is relied on to leave.
					dialog.dismiss();

                    portraitLocked = false;
                    KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
                    dispatchKeyEvent(keyEvent);
				}
			});
            return dialog;
        }

        public boolean isShowing() {
            return dialog != null ? dialog.isShowing() : false;
        }

        public void dismiss() {
            if (dialog != null) {
                dialog.dismiss();
            }
        }

        public void show() {
            // Locking first means a rotation to landscape while the dialog is up is forced back to
            // portrait.
            portraitLocked = true;
            timeoutEnabled = true;

            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }

            countDownTimer = new CountDownTimer(TIP_DELAY_SECONDS * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    updateMessage(watchedMinutes, millisUntilFinished / 1000);
                }

                @Override
                public void onFinish() { //直接退出
                    // Clears the lock before dispatching back, so leaving is not blocked by the
                    // forced portrait.
                    if (timeoutEnabled) {
                        dialog.dismiss();

                        portraitLocked = false;
                        exitOnPortrait = true;
                        KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
                        dispatchKeyEvent(keyEvent);
                    }
                }
            };
            // The dialog is shown before the countdown starts, so the first tick updates a visible
            // message.
            dialog.show();
            countDownTimer.start();
        }
    }

}
