package com.utovr.player;

/** Stand-in for the UtoVR SDK's event callback: player state (3 buffering, 4 ready, 5 ended), errors, sizes. */
public interface UVEventListener {
	void onStateChanged(int playerState);

	void onError(Exception error, int what);

	void onVideoSizeChanged(int width, int height);

	void onGyroCtrl(int tap, String gyro);

	void onRenderTypeChanged(UVReaderType type);
}
