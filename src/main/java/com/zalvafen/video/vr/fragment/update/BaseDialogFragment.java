package com.zalvafen.video.vr.fragment.update;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

import java.lang.reflect.Field;

import roboguice.inject.InjectView;

/**
 * Base of the app's dialog fragments: fills the fields marked with roboguice's @InjectView from
 * the view that onCreateView made, before the subclass's onViewCreated goes on.
 */
public abstract class BaseDialogFragment extends DialogFragment {

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		for (Class<?> type = getClass(); type != BaseDialogFragment.class; type = type.getSuperclass()) {
			for (Field field : type.getDeclaredFields()) {
				InjectView inject = field.getAnnotation(InjectView.class);
				if (inject != null) {
					field.setAccessible(true);
					try {
						field.set(this, view.findViewById(inject.value()));
					} catch (IllegalAccessException e) {
						throw new IllegalStateException("cannot inject " + field.getName(), e);
					}
				}
			}
		}
	}
}
