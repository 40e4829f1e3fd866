package org.videolan.libvlc;

import android.content.Context;
import android.os.Build;

/**
 * Stand-in for the old LibVLC API's CPU check: the stand-in player runs on any machine, so every
 * CPU is compatible.
 */
public class LibVlcUtil {
	public static boolean hasCompatibleCPU(Context context) {
		return true;
	}

	public static boolean isICSOrLater() {
		return Build.VERSION.SDK_INT >= 14;
	}
}
