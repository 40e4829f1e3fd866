package com.zalvafen.video.vr.fragment;

/**
 * A page fragment for the comments of an area; its listener is handed to the home list.
 */
public class AreacodeCommentFragment extends BaseFragment {

	/** Told about the area whose comments are shown. */
	public interface AreacodeListener {
	}
}
