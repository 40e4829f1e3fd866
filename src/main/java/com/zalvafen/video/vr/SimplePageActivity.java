package com.zalvafen.video.vr;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalvafen.video.ikanvr.R;

/**
 * A screen with the account title bar, whose back button leaves it: in its plainest form over an
 * empty page. Subclasses name the title, and their own layout when they have one.
 */
public abstract class SimplePageActivity extends BaseActivity {

	protected abstract int getTitleRes();

	/** The screen's layout, which includes the account title bar. */
	protected int getLayoutRes() {
		return R.layout.simple_page;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutRes());
		((TextView) findViewById(R.id.ty_title_tv)).setText(getTitleRes());
		findViewById(R.id.title_back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
