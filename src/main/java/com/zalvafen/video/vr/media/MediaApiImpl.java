/*
 * Issues the audio catalogue HTTP requests through the Volley queue held by UserSession. Each
 * method builds a CacheableRequest from a URL made by HttpRequestBuilder and a Gson TypeToken that
 * describes the response shape. It tags the request with a fixed number from 96 to 102 and
 * enqueues it. The listener forwards a non-null parsed body to onRequestSuccess and a non-null
 * error to onRequestFail, both with the same number as the tag. One callback can therefore tell
 * the calls apart, and cancelRequest can cancel them by that number. The only state the calls
 * share is the singleton queue.
 */
package com.zalvafen.video.vr.media;

import android.content.Context;

import com.android.volley.Request;
import com.google.gson.reflect.TypeToken;
import com.zalvafen.callback.CacheableRequest;
import com.zalvafen.callback.HttpRequestBuilder;
import com.zalvafen.callback.UserInfoCallback;
import com.zalvafen.video.vr.beans.Response;
import com.zalvafen.video.vr.beans.ResponseInfo;
import com.zalvafen.video.vr.media.bean.Album;
import com.zalvafen.video.vr.media.bean.AlbumList;
import com.zalvafen.video.vr.media.bean.AudioHot;
import com.zalvafen.video.vr.media.bean.AudioLable;
import com.zalvafen.video.vr.media.bean.Track;
import com.zalvafen.video.vr.media.bean.VoiceList;
import com.zalvafen.video.vr.utils.UserSession;

import java.util.List;

public class MediaApiImpl implements MediaApi {
  /**
   * Volley compares tags by reference. The values 96 to 102 box to cached Integer instances both
   * here and in setTag, so cancelRequest(98) matches pending getAlbumList requests.
   */
  @Override
  public void cancelRequest(final int tag) {
    UserSession.getInstance().getRequestQueue().cancelAll(tag);
  }

  /**
   * 获取音频部分热门搜索词列表
   */
  @Override
  public void getAudioHotList(Context context, final UserInfoCallback<ResponseInfo<List<AudioHot>>> callback) {
    // The hot-word URL comes from buildCategoriesUrl. The anonymous TypeToken subclass keeps the
    // full generic type, so Gson can build a ResponseInfo that holds a List.
    Request<ResponseInfo<List<AudioHot>>> request =
        new CacheableRequest<ResponseInfo<List<AudioHot>>>(new CacheableRequest.ResponseListener<ResponseInfo<List<AudioHot>>>() {

          @Override
          public void responseSuccess(ResponseInfo<List<AudioHot>> response) {
             handleSuccess(response);
          }
          // A null parsed body is dropped and the caller hears nothing for that request; every
          // listener in this class keeps the same rule.
          public void handleSuccess(ResponseInfo<List<AudioHot>> response){
              if(response!=null){
                  callback.onRequestSuccess(96, response);
              }
          }

          @Override
          public void responseError(Response errorResponse) {
              // Errors are forwarded only when non-null, using the same code 96 that the request
              // is tagged with.
              if(errorResponse!=null){
                  callback.onRequestFail(96, errorResponse);
              }
          }
        }).create(HttpRequestBuilder.getInstance().buildCategoriesUrl(),
            new TypeToken<ResponseInfo<List<AudioHot>>>() {
            });

    // The tag is set before enqueueing so cancelRequest(96) can find the request, and it matches
    // the callback code so one number identifies the call in both places.
    request.setTag(96);
    // The listener runs later, when the shared queue delivers the result, not before this method
    // returns.
    UserSession.getInstance().getRequestQueue().add(request);
  }

  /**
   * 获取音频部分标签信息
   */
  @Override
  public void getAudioLabel(Context context,int channelId, final UserInfoCallback<ResponseInfo<AudioLable>> callback) {

    // channelId goes straight into buildRecommendTagsUrl, and replies are reported under code 97.
    Request<ResponseInfo<AudioLable>> request =
        new CacheableRequest<ResponseInfo<AudioLable>>(new CacheableRequest.ResponseListener<ResponseInfo<AudioLable>>() {

          @Override
          public void responseSuccess(ResponseInfo<AudioLable> response) {
              handleSuccess(response);
          }
          public void handleSuccess(ResponseInfo<AudioLable> response){
              if(response!=null){
                  callback.onRequestSuccess(97, response);
              }
          }

          @Override
          public void responseError(Response errorResponse) {
              if(errorResponse!=null){
                  callback.onRequestFail(97, errorResponse);
              }
          }
        }).create(HttpRequestBuilder.getInstance().buildRecommendTagsUrl(channelId),
            new TypeToken<ResponseInfo<AudioLable>>() {
            });

    request.setTag(97);
    UserSession.getInstance().getRequestQueue().add(request);
  }

  /**
   * 按标签获取音频专辑列表
   */
  @Override
  public void getAlbumList(Context context,int channelId,String tag, int page, int size, final UserInfoCallback<ResponseInfo<AlbumList<List<Album>, List<Album>>>> callback) {

    // channelId, tag, page and size all go into buildAlbumListUrl. Both type arguments of
    // AlbumList are List<Album>, and replies use code 98.
    Request<ResponseInfo<AlbumList<List<Album>, List<Album>>>> request =
        new CacheableRequest<ResponseInfo<AlbumList<List<Album>, List<Album>>>>(
            new CacheableRequest.ResponseListener<ResponseInfo<AlbumList<List<Album>, List<Album>>>>() {

              @Override
              public void responseSuccess(ResponseInfo<AlbumList<List<Album>, List<Album>>> response) {
                 handleSuccess(response);
              }
               public void handleSuccess(ResponseInfo<AlbumList<List<Album>, List<Album>>> response){
                   if(response!=null){
                       callback.onRequestSuccess(98, response);
                   }
               }

              @Override
              public void responseError(Response errorResponse) {
                  if(errorResponse!=null){
                      callback.onRequestFail(98, errorResponse);
                  }
              }
            }).create(HttpRequestBuilder.getInstance().buildAlbumListUrl(channelId,tag, page, size),
                new TypeToken<ResponseInfo<AlbumList<List<Album>, List<Album>>>>() {
                });

    request.setTag(98);
    UserSession.getInstance().getRequestQueue().add(request);
  }

  /**
   * 获取专辑热门音频列表
   */
  @Override
  public void getVoiceList(Context context, int p_id, int page, int size, int order, final UserInfoCallback<ResponseInfo<VoiceList>> callback) {
    // p_id, page, size and order are handed to buildVoiceListUrl in that order, and replies use
    // code 99.
    Request<ResponseInfo<VoiceList>> request =
        new CacheableRequest<ResponseInfo<VoiceList>>(new CacheableRequest.ResponseListener<ResponseInfo<VoiceList>>() {

          @Override
          public void responseSuccess(ResponseInfo<VoiceList> response) {
              handleSuccess(response);
          }
          public void handleSuccess(ResponseInfo<VoiceList> response){
              if(response!=null){
                  callback.onRequestSuccess(99, response);
              }
          }
          @Override
          public void responseError(Response errorResponse) {
              if(errorResponse!=null){
                  callback.onRequestFail(99, errorResponse);
              }
          }
        }).create(HttpRequestBuilder.getInstance().buildVoiceListUrl(p_id, page,size,order),
            new TypeToken<ResponseInfo<VoiceList>>() {
            });

    request.setTag(99);
    UserSession.getInstance().getRequestQueue().add(request);
  }

  /**
   * 获取专辑详情及音频列表
   */
  @Override
  public void getAlbumDetail(Context context, String album_id, int page, int size, final UserInfoCallback<AlbumList<List<Track>, List<Album>>> callback) {

    // The album id and paging go to buildVoiceSearchUrl. The body is parsed straight into an
    // AlbumList with tracks first and albums second, with no ResponseInfo wrapper, under code 100.
    Request<AlbumList<List<Track>, List<Album>>> request =
        new CacheableRequest<AlbumList<List<Track>, List<Album>>>(new CacheableRequest.ResponseListener<AlbumList<List<Track>, List<Album>>>() {

          @Override
          public void responseSuccess(AlbumList<List<Track>, List<Album>> response) {
              handleSuccess(response);
          }
          public void handleSuccess(AlbumList<List<Track>, List<Album>> response){
              if(response!=null){
                  callback.onRequestSuccess(100, response);
              }
          }
          @Override
          public void responseError(Response errorResponse) {
              if(errorResponse!=null){
                  callback.onRequestFail(100, errorResponse);
              }
          }
        }).create(HttpRequestBuilder.getInstance().buildVoiceSearchUrl(album_id,page,size),
            new TypeToken<AlbumList<List<Track>, List<Album>>>() {
            });

    request.setTag(100);
    UserSession.getInstance().getRequestQueue().add(request);
  }

  /**
   * 获取搜索的专辑列表（专辑和音频）
   */
  @Override
  public void getAlbumAndTracks(Context context, String keyword, int page, int size, final UserInfoCallback<AlbumList<List<Album>, List<Track>>> callback) {

    // The body is parsed directly into an AlbumList with albums first and tracks second, the
    // reverse of getAlbumDetail. The URL comes from buildAlbumSearchUrl, and the code is 101.
    Request<AlbumList<List<Album>, List<Track>>> request =
        new CacheableRequest<AlbumList<List<Album>, List<Track>>>(new CacheableRequest.ResponseListener<AlbumList<List<Album>, List<Track>>>() {

          @Override
          public void responseSuccess(AlbumList<List<Album>, List<Track>> response) {
              handleSuccess(response);
          }
          public void handleSuccess(AlbumList<List<Album>, List<Track>> response){
              if(response!=null){
                  callback.onRequestSuccess(101, response);
              }
          }
          @Override
          public void responseError(Response errorResponse) {
              if(errorResponse!=null){
                  callback.onRequestFail(101, errorResponse);
              }
          }
        }).create(HttpRequestBuilder.getInstance().buildAlbumSearchUrl(keyword,page,size),
            new TypeToken<AlbumList<List<Album>, List<Track>>>() {
            });

    request.setTag(101);
    UserSession.getInstance().getRequestQueue().add(request);
  }

  @Override
  public void getTrackList(Context context, int channelId, String word,int page, int size, final UserInfoCallback<ResponseInfo<List<Track>>> callback) {
    // The channel and word go through buildVoiceHotListUrl, and the reply is a ResponseInfo of a
    // Track list under code 102.
    Request<ResponseInfo<List<Track>>> request =
        new CacheableRequest<ResponseInfo<List<Track>>>(new CacheableRequest.ResponseListener<ResponseInfo<List<Track>>>() {

          @Override
          public void responseSuccess(ResponseInfo<List<Track>> response) {
              handleSuccess(response);
          }
          public void handleSuccess(ResponseInfo<List<Track>> response){
              if(response!=null){
                  callback.onRequestSuccess(102, response);
              }
          }
          @Override
          public void responseError(Response errorResponse) {
              if(errorResponse!=null){
                  callback.onRequestFail(102, errorResponse);
              }
          }
        }).create(HttpRequestBuilder.getInstance().buildVoiceHotListUrl(channelId,word,page,size),
            new TypeToken<ResponseInfo<List<Track>>>() {
            });

    request.setTag(102);
    UserSession.getInstance().getRequestQueue().add(request);
  }

}
