/*
 * Shows a full-width top bar just below the status bar, holding the video title and a back button.
 * Its height is 7% of the screen height, both when shown and when PlayerController reads getHeight
 * to place the center popup. The back button sends MSG_BACK to PlayerController, which finishes
 * the activity unless the screen is locked. The title is read from PlayData once, at construction.
 */
package com.zalvafen.mediaplayer.popup;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalvafen.mediaplayer.BasePlayer;
import com.zalvafen.mediaplayer.PlayerFactory;
import com.zalvafen.mediaplayer.config.ScreenMetrics;
import com.zalvafen.mediaplayer.data.PlayData;
import com.zalvafen.video.ikanvr.R;

import java.util.List;

/**
 * <p>
 * Define The Top Popup(interact with uses)
 * <p>
 * 1.its content has many widgets,include back/head button etc. 2.it will be
 * listen to press and notice the player to do some operations. 3.it is
 * impossible to interact with the user who clicks the outside.
 * <p>
 */

public class TopControlPopup extends PopupWindow implements View.OnClickListener {

	public static final String TAG = TopControlPopup.class.getName();

	/*use*/
	private Context context;
	private LayoutInflater inflater;
	private ImageButton backButton;
	private TextView titleView;
	private BasePlayer player;
	/**
	 * Fraction of screen height. Example: 1920 px gives (int) 134.4 = 134 px.
	 */
	private final float heightRatio = 0.07f;
	private PlayerController controller = PlayerController.getInstance();

	public TopControlPopup(Context context) {
		super(context);
		this.context = context;
		player = PlayerFactory.createPlayer(context);
		inflater = LayoutInflater.from(context);
		View mobiVideoTopView = inflater.inflate(R.layout.popupwin_top, null);
		bindViews(mobiVideoTopView);
		// Also attaches the back button's click listener, so it must run after bindViews.
		setTitle();
		setContentView(mobiVideoTopView);
	}
	//绑定XML控件
	private void bindViews(View view) {
		setTouchable(true);
		view.setFocusableInTouchMode(true);
		titleView = (TextView) view.findViewById(R.id.txt_video_title);
		backButton = (ImageButton) view.findViewById(R.id.btn_video_back);
	}
	//设置标题和事件监听
	private void setTitle() {
		titleView.setText(PlayData.getInstance().getTitle());
		backButton.setOnClickListener(this);
	}

	public void show() {
		this.showAt(0, 0);
	}

	/**
	 * 设置显示位置
	 */
	@SuppressWarnings("deprecation")
	public void showAt(int x, int y) {
		ActivityManager am = (ActivityManager) ((Activity) this.context)
				.getSystemService("activity");
		List<RunningTaskInfo> list = am.getRunningTasks(1);
		if (list != null && list.size() > 0) {
			RunningTaskInfo task = list.get(0);
			ComponentName bottomActivity = task.topActivity;
			ComponentName topActivity = ((Activity) this.context)
					.getComponentName();
			if (!bottomActivity.equals(topActivity))
				return;
		}

		if (((Activity) this.context).isFinishing())
			return;

		setWidth(ScreenMetrics.screenWidth);
		setHeight((int) (ScreenMetrics.screenHeight * heightRatio));
		setBackgroundDrawable(context.getResources().getDrawable(
				R.drawable.video_type1_bj));
		showAtLocation(((Activity) this.context).getWindow().getDecorView(),
				Gravity.TOP, x, ScreenMetrics.statusBarHeight);
		update();
	}

	/**
	 * Computed from screen height, not from the window, so it matches the shown height even while
	 * dismissed.
	 */
	@Override
	public int getHeight() {
		return (int) (ScreenMetrics.screenHeight * heightRatio);
	}

	/**
	 * 触发点击事件
	 */

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_video_back:
			controller.sendMessage(PlayerController.MSG_BACK, null);
			break;
		default:
			break;
		}
	}

}
