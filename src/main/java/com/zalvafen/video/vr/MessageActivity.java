package com.zalvafen.video.vr;

import com.zalvafen.video.ikanvr.R;

/**
 * The user's messages, opened from the user centre.
 */
public class MessageActivity extends SimplePageActivity {

	@Override
	protected int getTitleRes() {
		return R.string.title_messages;
	}
}
