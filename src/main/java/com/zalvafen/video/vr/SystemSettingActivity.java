package com.zalvafen.video.vr;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.zalvafen.update.UpdateChecker;
import com.zalvafen.video.ikanvr.R;

/**
 * The settings, opened from the user centre: "check update" asks the server for a newer version
 * and says so when there is none.
 */
public class SystemSettingActivity extends SimplePageActivity {

	@Override
	protected int getTitleRes() {
		return R.string.title_system_setting;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewGroup page = (ViewGroup) findViewById(R.id.simple_page);
		getLayoutInflater().inflate(R.layout.setting_check_update, page);
		findViewById(R.id.setting_check_update).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new UpdateChecker().requestUpdate(SystemSettingActivity.this, true);
			}
		});
	}
}
