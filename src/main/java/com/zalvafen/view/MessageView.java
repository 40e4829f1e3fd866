package com.zalvafen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** A line of message text inside a screen, where MessageDialog would pop up. */
public class MessageView extends TextView {

	public MessageView(Context context) {
		super(context);
	}

	public MessageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
