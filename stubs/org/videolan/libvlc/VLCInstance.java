package org.videolan.libvlc;

import android.content.Context;

/** Stand-in for the old LibVLC API's instance holder: one LibVLC stand-in per process. */
public class VLCInstance {
	public static synchronized LibVLC getLibVlcInstance(Context context) throws LibVlcException {
		return LibVLC.getInstance();
	}
}
