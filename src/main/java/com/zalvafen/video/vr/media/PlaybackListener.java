package com.zalvafen.video.vr.media;

import com.zalvafen.video.vr.media.bean.PlaylistEntry;

/**
 * PlayerEngineImpl calls onStart from stop(), not on start.
 */
public interface PlaybackListener {
    
    public void onStart();
    public void onTrackChanged(PlaylistEntry nextTrack);

    public void onError();
    public void onPause();
    
    /**
     * Checked at the top of every play(). False means nothing starts.
     */
    public boolean canPlay();
    
    /**
     * Chamado a cada segundo do ciclo de reproducao.
     * 
     * @param position
     *            Posicao atual da reproducao em segundos.
     *
     */
    public void onProgress(int position);
    
    /**
     * percent comes straight from MediaPlayer buffering updates, 0 to 100.
     */
    public void onBuffering(int percent);

}
