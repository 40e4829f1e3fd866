package com.zalvafen.mediaplayer;

/**
 * Tells the host screen that playback started or paused.
 */
public interface PlayerCallback {
	void onPlayerStarted();

	void onPlayerPaused();
}
