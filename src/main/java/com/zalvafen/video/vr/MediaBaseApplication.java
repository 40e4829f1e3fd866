package com.zalvafen.video.vr;

import android.content.Context;
import android.media.AudioManager;

/**
 * The media side of the application, which BaseApplication (the manifest's one application)
 * serves: its context for the playback screens' system services (the player's wake lock), the
 * audio engine's log tag, and the audio focus taken when audio playback starts.
 */
public class MediaBaseApplication {

	public static final String TAG = "MediaBaseApplication";

	private MediaBaseApplication() {
	}

	public static Context getInstance() {
		return BaseApplication.getAppContext();
	}

	/** Audio playback starts: the app takes the music stream's audio focus. */
	@SuppressWarnings("deprecation")
	public static void onPlaybackStart() {
		AudioManager audio = (AudioManager) getInstance().getSystemService(Context.AUDIO_SERVICE);
		audio.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
	}
}
