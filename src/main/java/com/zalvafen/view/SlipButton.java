/*
 * Draws an on/off switch as a rounded track with a white round knob, and keeps its state in one
 * flag. A tap reaches performClick, which flips the flag, redraws and then tells the listener.
 * setCheck changes the state without any callback. Its default size is 48 by 26 dp.
 */
package com.zalvafen.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch: a tap flips it and tells the listener the new state.
 */
public class SlipButton extends View {

	public interface OnChangedListener {
		void onChanged(boolean checkState);
	}

	private boolean checked;
	private OnChangedListener listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public SlipButton(Context context) {
		this(context, null);
	}

	public SlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Makes taps go through View's click handling to performClick.
		setClickable(true);
	}

	/** Sets the state without telling the listener. */
	public void setCheck(boolean check) {
		checked = check;
		invalidate();
	}

	public void setOnChangedListener(OnChangedListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean performClick() {
		// The state is flipped before the listener runs, so it gets the new state: false becomes
		// true and onChanged(true) is called.
		setCheck(!checked);
		if (listener != null) {
			listener.onChanged(checked);
		}
		// The super call still runs any OnClickListener set on the view.
		return super.performClick();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// Exact sizes from the layout win and AT_MOST limits cap the defaults; at density 2 the
		// default is 96 by 52 px.
		setMeasuredDimension(resolveSize((int) (48 * density), widthMeasureSpec),
				resolveSize((int) (26 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = getHeight();
		float w = getWidth();
		rect.set(0, 0, w, h);
		paint.setColor(checked ? Color.rgb(0x2e, 0xa0, 0x44) : Color.rgb(0x9e, 0x9e, 0x9e));
		canvas.drawRoundRect(rect, h / 2, h / 2, paint);
		paint.setColor(Color.WHITE);
		// The knob sits at the right end when checked: with w=96 and h=52, cx is 70 when checked
		// and 26 when not, with a radius of 23.
		float cx = checked ? w - h / 2 : h / 2;
		canvas.drawCircle(cx, h / 2, h / 2 - 3, paint);
	}
}
