package com.zalvafen.video.vr.fragment.update;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.zalvafen.video.ikanvr.R;
import com.zalvafen.video.vr.beans.Response;

/**
 * Shows a failed request's message and code from the server in an error dialog.
 */
public class ResponseErrorDialog {

	private final Context context;

	public ResponseErrorDialog(Context context) {
		this.context = context;
	}

	/** Shows it over the screen it was made for. */
	public void show(Response response) {
		showIn(((FragmentActivity) context).getSupportFragmentManager(), response);
	}

	public void showIn(FragmentManager fragmentManager, Response response) {
		new DialogFragment()
				.title(context.getString(R.string.dialog_title_error))
				.message(String.format(context.getString(R.string.error_no_refresh), response.getMsg(), response.getCode()))
				.button(1, context.getString(R.string.ok), null)
				.show(fragmentManager, "responseError");
	}
}
