package org.videolan.libvlc;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the old LibVLC API's event hub: it sends each player event to the added handlers
 * as a Message whose Bundle holds "event" (and "data" for buffering). A handler added twice is
 * kept once.
 */
public class EventHandler {
	public static final int MediaPlayerBuffering = 259;
	public static final int MediaPlayerPlaying = 260;
	public static final int MediaPlayerPaused = 261;
	public static final int MediaPlayerStopped = 262;
	public static final int MediaPlayerEndReached = 265;
	public static final int MediaPlayerEncounteredError = 266;
	public static final int MediaPlayerTimeChanged = 267;

	private static final EventHandler INSTANCE = new EventHandler();
	private final List<Handler> handlers = new ArrayList<Handler>();

	public static EventHandler getInstance() {
		return INSTANCE;
	}

	public synchronized void addHandler(Handler handler) {
		if (!handlers.contains(handler)) {
			handlers.add(handler);
		}
	}

	synchronized void callback(int event, float data) {
		for (Handler handler : handlers) {
			Bundle bundle = new Bundle();
			bundle.putInt("event", event);
			bundle.putFloat("data", data);
			Message message = Message.obtain(handler);
			message.setData(bundle);
			handler.sendMessage(message);
		}
	}
}
