/*
 * A SurfaceView that only shows video: on construction it takes focus and sets its holder's buffer
 * type. addCallback lets a player, such as a BasePlayer (a SurfaceHolder.Callback), follow the
 * surface's lifecycle.
 */
package com.zalvafen.mediaplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * VideoView - 我们仅仅用户显示SurfaceView
 * 
 */
public class VideoView extends SurfaceView {
	private static final String TAG = "VideoView";

	private SurfaceHolder holder;

	public VideoView(Context context) {
		super(context);
		initView();
	}

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public VideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		// The holder is kept so that addCallback can register callbacks on it later.
		holder = this.getHolder();
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		setFocusable(true);
		setFocusableInTouchMode(true);
		requestFocus();
	}
	
	public void addCallback(SurfaceHolder.Callback callback) {
		holder.addCallback(callback);
	}

}
