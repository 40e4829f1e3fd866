package com.zalvafen.video.vr.fragment.update;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.zalvafen.video.ikanvr.R;
import com.zalvafen.video.vr.download.Download;
import com.zalvafen.video.vr.download.DownloadController;

/**
 * The dialog of a required update: a button without a listener starts the download of the new
 * version itself, and "exit" leaves the app through the exit listener.
 */
public class UpdateDialog extends DialogFragment {

	private Download download;
	private View.OnClickListener exitListener;

	public UpdateDialog download(Download download) {
		this.download = download;
		return this;
	}

	public UpdateDialog header(String header) {
		title(header);
		return this;
	}

	public UpdateDialog exitListener(View.OnClickListener listener) {
		this.exitListener = listener;
		return this;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		if (exitListener != null) {
			button(2, getString(R.string.dialog_update_exit), exitListener);
		}
		return super.onCreateDialog(savedInstanceState);
	}

	@Override
	protected void onButton(int which, View view) {
		if (which == 1 && download != null) {
			DownloadController.getInstance().start(getFragmentManager(), download, true, true, true);
		}
		super.onButton(which, view);
	}
}
