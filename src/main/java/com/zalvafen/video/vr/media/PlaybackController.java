package com.zalvafen.video.vr.media;

import com.zalvafen.video.vr.media.bean.Playlist;

/**
 * Controls playback over a Playlist. Only PlayerEngineImpl gives the units used by the seek
 * methods.
 */
public interface PlaybackController {

    public Playlist getPlaylist();

    /**
     * Seleciona a proxima musica e inicia a reproducao.
     */
    public void playNext();

    public void setPlaylist(Playlist playlist);
    
    /**
     * interrompe execucao da musica.
     */
    public void pause();
    
    /**
     * Inicia a execucao da musica.
     */
    public void play();

    /**
     * Seleciona a musica anterior e inicia a reproducao.
     */
    public void playPrevious();

    /**
     * move o cursor no playlist e inicia a reproducao.
     * 
     * @param position
     */
    public void selectTrack(int position);

    /**
     * interrompe execucao da musica.
     */
    public void stop();

    /**
     * @return true se estiver tocando, false senao
     */
    public boolean isPlaying();

    public void setListener(PlaybackListener listener);

    /**
     * Seta o modo de reproducao
     * 
     * @param playbackMode
     * @see {@link Playlist.PlaylistPlaybackMode}
     */
    public void setPlaybackMode(Playlist.PlaylistPlaybackMode playbackMode);

    /**
     * Retorna o modo de reproducao
     * 
     * @return PlaylistPlaybackMode
     * @see {@link Playlist.PlaylistPlaybackMode}
     */
    public Playlist.PlaylistPlaybackMode getPlaybackMode();


    /**
     * PlayerEngineImpl treats this value as seconds.
     */
    public void seekTo(int progress);

    /**
     * PlayerEngineImpl treats time as milliseconds, for both forward and backward.
     */
    public void seekForward(int time);

    public void seekBackward(int time);

    /**
     * In PlayerEngineImpl this switches back to the previously set playlist.
     */
    public void resume();

}
