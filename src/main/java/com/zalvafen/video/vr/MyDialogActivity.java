package com.zalvafen.video.vr;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * The notice a web page asks for with isTempVIP 1 (the temporary VIP): its "title" and "content"
 * in a dialog; closing it leaves the screen.
 */
public class MyDialogActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new AlertDialog.Builder(this)
				.setTitle(getIntent().getStringExtra("title"))
				.setMessage(getIntent().getStringExtra("content"))
				.setPositiveButton(android.R.string.ok, null)
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						finish();
					}
				})
				.show();
	}
}
