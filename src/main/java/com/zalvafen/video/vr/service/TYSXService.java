package com.zalvafen.video.vr.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The app's background service; MiscUtils.isServiceRunning looks for it among the running
 * services. It binds nothing and does no work of its own.
 */
public class TYSXService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
