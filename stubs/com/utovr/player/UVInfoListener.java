package com.utovr.player;

/** Stand-in for the UtoVR SDK's loading callback. */
public interface UVInfoListener {
	void onLoadStarted();

	void onLoadCompleted();

	void onBandwidthSample(int elapsedMs, long bytes, long bitrateEstimate);
}
