package com.zalvafen.video.vr.callback;

/** The TV remote screen as DlnaPushManager drives it: controls on or off, duration and position in seconds. */
public interface DlnaPlayView {
	void setControlEnabled(boolean enabled);

	void setDuration(int seconds);

	void setProgress(int seconds);
}
