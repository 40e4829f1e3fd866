/*
 * Declares asynchronous calls that fetch audio channel lists, labels, albums, tracks and hot
 * search words. Each method returns nothing and passes its result only to the typed callback it
 * receives.
 */
package com.zalvafen.video.vr.media;

import android.content.Context;

import com.zalvafen.callback.BaseApi;
import com.zalvafen.callback.UserInfoCallback;
import com.zalvafen.video.vr.beans.ResponseInfo;
import com.zalvafen.video.vr.media.bean.Album;
import com.zalvafen.video.vr.media.bean.AlbumList;
import com.zalvafen.video.vr.media.bean.AudioHot;
import com.zalvafen.video.vr.media.bean.AudioLable;
import com.zalvafen.video.vr.media.bean.Track;
import com.zalvafen.video.vr.media.bean.VoiceList;

import java.util.List;

/**
 * Responses come in two shapes. Most are wrapped in ResponseInfo. getAlbumDetail and
 * getAlbumAndTracks deliver an AlbumList directly, and its two type arguments are swapped between
 * those two calls.
 */
public interface MediaApi extends BaseApi {

    //获取音频频道信息
    public void getVoiceList(Context context, int p_id, int page, int size, int order, UserInfoCallback<ResponseInfo<VoiceList>> callback);

    //获取音频标签信息
    public void getAudioLabel(Context context,int channelId, UserInfoCallback<ResponseInfo<AudioLable>> callback);

    //按标签获取专辑列表
    public void getAlbumList(Context context,int channelId,String tag, int page, int size, UserInfoCallback<ResponseInfo<AlbumList<List<Album>, List<Album>>>> callback);

    //获取音频热门搜索词列表
    public void getAudioHotList(Context context,UserInfoCallback<ResponseInfo<List<AudioHot>>> callback);

    //专辑详情及音频列表
    public void getAlbumDetail(Context context,String album_id,int page,int size, UserInfoCallback<AlbumList<List<Track>, List<Album>>> callback);

    // 音频搜索
    public void getTrackList(Context context,int channelId,String word, int page, int size, UserInfoCallback<ResponseInfo<List<Track>>> callback);

    //专辑搜索
    public void getAlbumAndTracks(Context context,String keyword,int page, int size, UserInfoCallback<AlbumList<List<Album>, List<Track>>> callback);
}
