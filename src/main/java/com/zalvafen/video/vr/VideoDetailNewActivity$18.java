/*
 * Turns an authorisation result into a play-info request and hands the play data back to the video
 * detail activity. onAuthResult picks push or normal mode from the args bundle it shares with the
 * activity. requestPlayInfo then asks the activity's content requester, creating it on first use.
 * A good response is written into that same bundle and returned as an Intent. A push-mode request
 * that fails, is play-limited or has no videos is repeated once in normal mode.
 */
package com.zalvafen.video.vr;

import android.content.Intent;
import android.os.Bundle;

import com.zalvafen.callback.ResponseCallback;
import com.zalvafen.callback.auth.ResultDispatcher;
import com.zalvafen.callback.content.request.ContentRequesterImpl;
import com.zalvafen.video.ikanvr.R;
import com.zalvafen.video.vr.beans.AuthBean;
import com.zalvafen.video.vr.beans.Response;
import com.zalvafen.video.vr.beans.ResponseInfo;
import com.zalvafen.video.vr.beans.VideoPlayInfo;
import com.zalvafen.view.MessageDialog;

import org.apache.http.message.BasicNameValuePair;

class VideoDetailNewActivity$18 implements ResultDispatcher.AuthListener {

    final VideoDetailNewActivity activity;
    final Bundle args;

    VideoDetailNewActivity$18(VideoDetailNewActivity videodetailnewactivity, Bundle bundle) {
        activity = videodetailnewactivity;
        args = bundle;
    }

    @Override
    public void onAuthResult(int resultCode, String authToken, String contentId, String verifyCode) {
        // Result code 1003 only adds a success dialog for an SMS order; the play-info request
        // below still runs.
        if (resultCode == 1003) {
            (new MessageDialog(activity.context)).show(activity.context.getResources().getString(R.string.dialog_order_sms_success), 1);
        }
        // Push mode is chosen only when the bundle's auth_action is exactly "push"; a missing key
        // gives null, which equals() treats as false.
        boolean flag = "push".equals(args.getString("auth_action"));
        requestPlayInfo(authToken, contentId, verifyCode, Boolean.valueOf(flag).booleanValue());
    }

    /**
     * Takes the token, content id and verify code from the auth result, plus the push-mode flag.
     * Every retry passes false, so one auth result leads to at most two requests: push, then
     * normal.
     */
    private void requestPlayInfo(final String s, final String s1, final String s2, final boolean flag) {
        if (activity.contentRequester == null) {
            activity.contentRequester = new ContentRequesterImpl();
        }
        activity.contentRequester.requestWithAuth(s, s1, s2, flag, new ResponseCallback() {

            @Override
            public void onPreRequest(int i) {
            }

            @Override
            public void onRequestSuccess(int i, Object o) {
                handlePlayInfo(i, (ResponseInfo) o);
            }

            public void handlePlayInfo(int i, ResponseInfo<VideoPlayInfo> responseinfo) {
                VideoPlayInfo videoplayinfo = responseinfo.getInfo();
                if (!videoplayinfo.isPlayLimit()) {
                    if (videoplayinfo.getVideos() != null && videoplayinfo.getVideos().length > 0) {
                        // The caller's args bundle is filled in place, so the Intent below carries
                        // these play entries together with whatever the bundle already held.
                        args.putParcelableArray("VideoPlayArray", videoplayinfo.getVideos());
                        args.putParcelableArray("VideoPlotAspectArray", videoplayinfo.getPlotAspects());
                        args.putParcelableArray("adInfo", videoplayinfo.getAd());
                        args.putString("title", videoplayinfo.getTitle());
                        // Only the first video's length is copied, and only when that entry is
                        // non-null.
                        if (videoplayinfo.getVideos()[0] != null) {
                            args.putInt("length", videoplayinfo.getVideos()[0].getLength());
                        }
                        args.putString("tags", videoplayinfo.getTags());
                        args.putString("ptype", args.getString("ptype"));
                        Intent intent = new Intent();
                        intent.putExtras(args);
                        activity.returnResult(intent);
                    } else if (flag) {
                        requestPlayInfo(s, s1, s2, false);
                    } else {
                        (new MessageDialog(activity.context)).show(activity.getResources().getString(R.string.miss_video_play_info), 1);
                        // Only this branch reports failure to the activity; a play limit in normal
                        // mode just shows its description.
                        activity.returnFailure(null);
                    }
                } else if (flag) {
                    requestPlayInfo(s, s1, s2, false);
                } else {
                    (new MessageDialog(activity.context)).show(videoplayinfo.getPlayLimitDesc(), 1);
                }
            }

            @Override
            public void onRequestFail(int i, Response response) {
                if (flag) {
                    requestPlayInfo(s, s1, s2, false);
                } else if (response != null) {
                    // In normal mode a null failure response is dropped without any message.
                    activity.handleResponseError(response);
                }
            }
        }, new BasicNameValuePair("siteFolderId", activity.siteFolderId));
    }

    @Override
    public void onResponseError(Response response) {
        if (response != null) {
            activity.handleResponseError(response);
        }
    }

    @Override
    public void onAuthBean(AuthBean authbean) {
        if (authbean != null) {
            activity.handleAuthBean(authbean);
        }
    }

    @Override
    public void onShowOrderFloatView(AuthBean authbean, ResultDispatcher resultdispatcher) {
        // orderFloatPending is a one-shot flag. The first request shows the order float view and
        // clears the flag; later requests skip the view and dispatch with code 1 straight away.
        if (BaseApplication.orderFloatPending) {
            BaseApplication.orderFloatPending = false;
            activity.showOrderFloatView(authbean, resultdispatcher);
        } else {
            resultdispatcher.dispatchAuth(authbean, 1, null);
        }
    }
}
