package com.zalvafen.mediaplayer;

/**
 * Tells the host screen that playback started or paused. The controllers call onPlay/onPause, the
 * player fragment onPlayerStarted/onPlayerPaused: one pair of events under two names.
 */
public interface PlayerCallback {
	void onPlayerStarted();

	void onPlayerPaused();

	default void onPlay() {
		onPlayerStarted();
	}

	default void onPause() {
		onPlayerPaused();
	}
}
