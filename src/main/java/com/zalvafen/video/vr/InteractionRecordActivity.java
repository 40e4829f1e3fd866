package com.zalvafen.video.vr;

import com.zalvafen.video.ikanvr.R;

/**
 * The user's interaction records, opened from the user centre.
 */
public class InteractionRecordActivity extends SimplePageActivity {

	@Override
	protected int getTitleRes() {
		return R.string.title_interaction_record;
	}
}
