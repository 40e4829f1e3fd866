package org.videolan.libvlc;

/** Stand-in for the old LibVLC API's surface-size callback. */
public interface IVideoPlayer {
	void setSurfaceSize(int width, int height, int visibleWidth, int visibleHeight, int sarNum, int sarDen);
}
