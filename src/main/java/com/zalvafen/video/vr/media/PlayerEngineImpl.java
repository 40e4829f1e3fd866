/*
 * Plays a Playlist one entry at a time on Android's MediaPlayer, building and asynchronously
 * preparing a new player for each selected entry. play() compares the current player's entry with
 * the selected entry by reference and swaps players when they differ. It then either starts
 * playback or, while preparation is still running, sets pendingStart so that onPrepared calls
 * play() again. The completion and error listeners decide what follows a track: repeat, next or
 * stop. setListener has to be called before play, which calls listener.canPlay() without a null
 * check.
 */
package com.zalvafen.video.vr.media;

import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.zalvafen.video.vr.MediaBaseApplication;
import com.zalvafen.video.vr.media.bean.Playlist;
import com.zalvafen.video.vr.media.bean.PlaylistEntry;
import com.zalvafen.video.vr.utils.Logger;

import java.io.IOException;

public class PlayerEngineImpl implements PlaybackController {

    /**
     * Period of the progress loop. Positions are reported in whole seconds.
     */
    private static final long PROGRESS_INTERVAL_MS = 1000;
    /**
     * Errors with code -1 abort playback on the third one within a second, because failCount must
     * exceed 2.
     */
    private static final int MAX_FAILS = 2;

    private Playlist playlist = null;
    /**
     * Holds the playlist that setPlaylist displaced, and resume swaps it back. After
     * setPlaylist(A) then setPlaylist(B), resume installs A and leaves B here.
     */
    private Playlist nextPlaylist = null;

    /**
     * Created on the constructing thread, so that thread needs a Looper, and it runs the progress
     * callbacks.
     */
    private Handler handler; // android handler
    /**
     * Reposts itself every second for as long as a listener is set, even when there is no player,
     * but reports only while a player exists. A position of 65400 ms becomes onProgress(65).
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                if (engine != null) {
                    listener.onProgress(engine.getCurrentPosition() / 1000);
                }
                handler.postDelayed(this, PROGRESS_INTERVAL_MS);
            }
        }
    };

    private TrackMediaPlayer engine; // internal mediaplayer

    private PlaybackListener listener;

    /**
     * lastFailTime marks the start of the current one-second error window, not the latest error,
     * and failCount counts the errors inside that window.
     */
    private long lastFailTime = 0;
    private long failCount = 0;

    public PlayerEngineImpl() {
        handler = new Handler();
    }


    @Override
    public void playNext() {
        // selectNext moves the cursor first, so play() finds a different entry and rebuilds the
        // player.
        if (playlist != null) {
            playlist.selectNext();
            play();
        }
    }

    @Override
    public void setPlaylist(Playlist playlist) {
        // A non-empty playlist pushes the current one into nextPlaylist. An empty one clears the
        // current playlist and leaves nextPlaylist as it was. A null argument throws.
        if (!playlist.isEmpty()) {
            nextPlaylist = this.playlist;

            this.playlist = playlist;
        } else {
            this.playlist = null;
        }
    }

    @Override
    public void pause() {

        if (engine != null) {
            // While preparing there is nothing to pause, so clearing pendingStart keeps onPrepared
            // from starting playback, and no onPause is sent.
            if (engine.preparing) {
                engine.pendingStart = false;
            } else if (engine.isPlaying()) {
                engine.pause();

                if (listener != null) {
                    listener.onPause();
                }
            }
        }
    }

    @Override
    public void play() {
        // canPlay is asked first so the listener can veto playback, and a null playlist makes the
        // call do nothing.
        if (listener.canPlay() && playlist != null) {
            if (engine == null) {
                engine = createPlayer(playlist.getSelectedTrack());
            }

            // Entries are compared by identity, so a different selection releases the old player
            // before its replacement is built. createPlayer may return null, which leaves engine
            // null.
            if (engine != null && engine.entry != playlist.getSelectedTrack()) {
                releaseEngine();

                engine = createPlayer(playlist.getSelectedTrack());
            }

            if (engine != null) {
                if (!engine.preparing) {
                    if (!engine.isPlaying()) {
                        Log.i(MediaBaseApplication.TAG, "Player [playing] "
                                + engine.entry.getTrack().getTitle());

                        MediaBaseApplication.onPlaybackStart();

                        // Removing the callback first keeps repeated play() calls from stacking
                        // several progress loops.
                        handler.removeCallbacks(progressRunnable);
                        handler.postDelayed(progressRunnable, PROGRESS_INTERVAL_MS);

                        engine.start();
                    }
                } else {
                    engine.pendingStart = true;
                }
            }
        }
    }

    @Override
    public void playPrevious() {
        if (playlist != null) {
            playlist.selectPrev();
            play();
        }
    }

    @Override
    public void selectTrack(int position) {
        // Needs a non-null playlist, since unlike playNext there is no null check.
        playlist.select(position);
        play();
    }

    @Override
    public void stop() {
        // After the release, a later play() builds a new player; here the listener is told
        // onStart.
        releaseEngine();

        if (listener != null) {
            listener.onStart();
        }
    }

    private void releaseEngine() {
        if (engine != null) {
            // stop() can throw IllegalStateException in some player states. The release in finally
            // and the nulling of the field run regardless.
            try {
                engine.stop();
            } catch (IllegalStateException e) {
                // the player is released below either way
            } finally {
                engine.release();
                engine = null;
            }
        }
    }

    /**
     * entry ties the player to one playlist entry. preparing is true from prepareAsync until
     * onPrepared, and pendingStart records a play request made in between.
     */
    private class TrackMediaPlayer extends MediaPlayer {
        public PlaylistEntry entry;
        public boolean preparing = false;
        public boolean pendingStart = false;
    }

    private TrackMediaPlayer createPlayer(final PlaylistEntry entry) {

        TrackMediaPlayer engine = null;

        final TrackMediaPlayer engineFinal = new TrackMediaPlayer();

        String mediaUrl = null;
        // The 64 URL is preferred over the 32 URL. When neither is set, the listener gets onError
        // and onTrackChanged, stop() releases the current player, and null is returned.
        if (!TextUtils.isEmpty(entry.getTrack().getPlay_url_64())) {
            mediaUrl = entry.getTrack().getPlay_url_64();
        } else if (!TextUtils.isEmpty(entry.getTrack().getPlay_url_32())) {
            mediaUrl = entry.getTrack().getPlay_url_32();
        }
        if (TextUtils.isEmpty(mediaUrl) || mediaUrl.length() == 0) {
            if (listener != null) {
                listener.onError();
                listener.onTrackChanged(this.playlist.getSelectedTrack());
            }
            stop();
        } else {
            try {

                engineFinal.setDataSource(mediaUrl);
                engineFinal.entry = entry;


                engineFinal.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // REPEAT reselects the same index. play() then finds the same entry,
                        // neither preparing nor playing, and starts it again from the beginning.
                        if (playlist.getPlaylistPlaybackMode() == Playlist.PlaylistPlaybackMode.REPEAT) {
                            selectTrack(playlist.getSelectedIndex());
                        } else {
                            // Only NORMAL mode advances, and only before the last entry. Any other
                            // mode, or the last entry, stops playback.
                            if (!playlist.isLastTrackOnList() && playlist.getPlaylistPlaybackMode() == Playlist.PlaylistPlaybackMode.NORMAL) {
                                playNext();
                            } else {
                                stop();
                            }
                        }
                    }
                });

                engineFinal.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        engineFinal.preparing = false;
                        // Starts only if a start is still pending and the selection has not moved
                        // to another entry in the meantime.
                        if (playlist.getSelectedTrack() == engineFinal.entry && engineFinal.pendingStart) {
                            engineFinal.pendingStart = false;
                            play();
                        }
                    }
                });

                engineFinal.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                    @Override
                    public void onBufferingUpdate(MediaPlayer mp, int percent) {
                        if (listener != null) {
                            listener.onBuffering(percent);
                        }
                    }
                });

                engineFinal.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        Log.w(MediaBaseApplication.TAG, "PlayerEngineImpl fail, what (" + what + ") extra (" + extra + ")");

                        boolean consumed = true;

                        // MEDIA_ERROR_UNKNOWN ends playback at once and marks the error as
                        // handled.
                        if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
                            if (listener != null) {
                                listener.onError();
                            }

                            stop();
                        } else {
                            if (what == -1) {
                                long now = System.currentTimeMillis();

                                // For example, -1 errors at 0, 400 and 900 ms give counts 1, 2 and
                                // 3, and the third aborts. An error at 1200 ms would instead
                                // restart the count at 1.
                                if (now - lastFailTime > 1000) {
                                    failCount = 1;
                                    lastFailTime = now;

                                    Log.w(MediaBaseApplication.TAG, "PlayerEngineImpl " + failCount + " fail within FAIL_TIME_FRAME");
                                } else {
                                    failCount++;

                                    if (failCount > MAX_FAILS) {
                                        Log.w(MediaBaseApplication.TAG, "PlayerEngineImpl too many fails, aborting playback");

                                        if (listener != null) {
                                            listener.onError();
                                        }

                                        stop();
                                        return consumed;
                                    }
                                }
                            }
                            // Returning false makes MediaPlayer call the completion listener, so a
                            // non-fatal error advances or stops like a finished track.
                            consumed = false;
                        }

                        return consumed;
                    }
                });
                Log.i(MediaBaseApplication.TAG, "Player [buffering] " + engineFinal.entry.getTrack().getTitle());
                // Set before prepareAsync so that play() and isPlaying() treat the player as not
                // ready until onPrepared runs.
                engineFinal.preparing = true;
                engineFinal.prepareAsync();
                if (listener != null) {
                    listener.onTrackChanged(playlist.getSelectedTrack());
                }
                // Assigned only after every setup step succeeded. An exception leaves it null, so
                // the unused player is released below.
                engine = engineFinal;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


        if (engine == null) {
            engineFinal.release();
        }
        return engine;
    }

    @Override
    public Playlist getPlaylist() {
        return playlist;
    }

    @Override
    public boolean isPlaying() {
        boolean playing = false;
        if (engine != null && !engine.preparing) {
            playing = engine.isPlaying();
        }
        return playing;
    }

    @Override
    public void setListener(PlaybackListener listener) {
        this.listener = listener;
    }

    @Override
    public void setPlaybackMode(Playlist.PlaylistPlaybackMode playbackMode) {
        // setPlaybackMode and getPlaybackMode both need a non-null playlist.
        playlist.setPlaylistPlaybackMode(playbackMode);
    }

    @Override
    public Playlist.PlaylistPlaybackMode getPlaybackMode() {
        return playlist.getPlaylistPlaybackMode();
    }

    @Override
    public void seekTo(int progress) {
        // progress is in seconds, so 30 seeks to 30000 ms.
        engine.seekTo(progress * 1000);
    }

    @Override
    public void seekForward(int time) {
        Logger.debug("MediaPlayer", "Time-->" + (engine.getCurrentPosition() + time));
        // time is in milliseconds and is added to the current position, so 10000 plus 5000 seeks
        // to 15000. All three seek methods need an existing player.
        engine.seekTo(engine.getCurrentPosition() + time);
    }

    @Override
    public void seekBackward(int time) {
        engine.seekTo(engine.getCurrentPosition() - time);
    }

    @Override
    public void resume() {
        if (nextPlaylist != null) {
            setPlaylist(nextPlaylist);
            play();
        }
    }

}
