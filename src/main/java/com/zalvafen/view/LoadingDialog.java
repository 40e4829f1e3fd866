package com.zalvafen.view;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.ProgressBar;

import com.zalvafen.video.vr.beans.staticbean.StaticBean;

import java.util.ArrayList;

/**
 * A dialog shown while a list loads. A list that can be filtered implements its listener, which
 * hears the filter picked (its parameters and the categories it names) and when loading changes.
 */
public class LoadingDialog extends DialogFragment {

	public interface LoadingDialogListener {
		void onFilterSelected(Bundle bd, boolean showIsTop, boolean showAlty, ArrayList<StaticBean> staticBeans);

		void setLoading(boolean isLoading);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new Dialog(getActivity());
		dialog.setContentView(new ProgressBar(getActivity()));
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}
}
