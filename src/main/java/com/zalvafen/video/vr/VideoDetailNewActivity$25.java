/*
 * Handles each step of an authorisation flow for the video detail screen, then starts playback or
 * a download-URL lookup once it succeeds. onAuthSuccess marks the activity's auth state, swaps in
 * any new token and clears a pending order when the result code calls for it. It then branches on
 * the action type: 1 fetches play info and 2 fetches a video URL. Play info goes through the push
 * request first when the args bundle says so, falling back to the normal request, and a usable
 * result is copied into playArgs before the activity's startPlayback is called. Failures with code
 * 917 open the login screen; others go to the activity's error handling.
 */
package com.zalvafen.video.vr;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.zalvafen.callback.ResponseCallback;
import com.zalvafen.callback.auth.ResultDispatcher;
import com.zalvafen.video.ikanvr.R;
import com.zalvafen.video.vr.beans.AuthBean;
import com.zalvafen.video.vr.beans.Response;
import com.zalvafen.video.vr.beans.ResponseInfo;
import com.zalvafen.video.vr.beans.VideoPlayInfo;
import com.zalvafen.video.vr.beans.VideoUrlInfo;
import com.zalvafen.video.vr.utils.AppContextHolder;
import com.zalvafen.video.vr.utils.StringUtils;
import com.zalvafen.video.vr.utils.UserSession;
import com.zalvafen.view.MessageDialog;

import org.apache.http.message.BasicNameValuePair;

/**
 * args holds the detail screen's request values, such as auth_action, push_type and indexid;
 * playArgs is the bundle filled with play data and passed to startPlayback.
 */
class VideoDetailNewActivity$25 implements ResultDispatcher.AuthFlowListener {
    final VideoDetailNewActivity activity;
    final Bundle args;
    final Bundle playArgs;
    VideoDetailNewActivity$25(VideoDetailNewActivity videodetailnewactivity, Bundle bundle, Bundle bundle1) {
        activity = videodetailnewactivity;
        args = bundle;
        playArgs = bundle1;
    }

    @Override
    public void onAuthSuccess(int resultCode, int actionType, String verifyCode) {
        activity.authDone = true;
        activity.authSucceeded = true;
        // The token works as a one-step swap. A fresh token from the dispatcher goes into
        // authToken while the previous one is parked in UserSession; with no fresh token, a parked
        // one is restored and the slot is emptied with "". For example, with authToken "A" and new
        // token "B", the session holds "A" and authToken becomes "B". The next success without a
        // new token sets authToken back to "A".
        if (activity.resultDispatcher.hasNewToken) {
            UserSession.getInstance().saveToken(activity.authToken);
            activity.authToken = activity.resultDispatcher.takeNewToken();
            activity.resultDispatcher.hasNewToken = false;
        } else if (!StringUtils.isEmpty(UserSession.getInstance().getSavedToken())) {
            activity.authToken = UserSession.getInstance().getSavedToken();
            UserSession.getInstance().saveToken("");
        }
        // Only result code 1 leaves orderPending as it is. 1003 and every other code clear it and
        // refresh the screen, and 1003 also shows the SMS order success dialog.
        if (resultCode == 1003) {
            (new MessageDialog(activity.context)).show(activity.getResources().getString(R.string.dialog_order_sms_success), 1);
            activity.resultDispatcher.orderPending = false;
            activity.refreshState();
        } else if (resultCode != 1) {
            activity.resultDispatcher.orderPending = false;
            activity.refreshState();
        }
        switch (actionType) {
            case 1: {
                boolean isSmsAuth = "push".equals(args.getString("auth_action"));
                // && binds tighter than ||, so the push request runs when auth_action is "push"
                // and either the verify code has 6 characters with push_type 1, or the
                // isPushMobileUrl key is absent. For example, "push" with code "123456" and
                // push_type 1 takes the push path, while "push" with isPushMobileUrl present and a
                // 4-character code takes requestPlayInfo. verifyCode is only read when auth_action
                // is "push".
                if (isSmsAuth && (verifyCode.length() == 6 && 1 == args.getInt("push_type")
                        || !args.containsKey("isPushMobileUrl"))) {
                    requestPlayInfoAfterAuth();
                    break;
                }
                requestPlayInfo();
                break;
            }

            case 2: {
                // Action type 2 looks up a video URL for the activity's current video, using the
                // token settled above; any other type does nothing beyond hiding the loading view.
                activity.videoUrlRequester.requestVideoUrl(activity.authToken, activity.videoId, new ResponseCallback() {

                    @Override
                    public void onRequestSuccess(int i, Object o) {
                        handleVideoUrl(i, (ResponseInfo) o);
                    }

                    @Override
                    public void onPreRequest(int i) {
                        activity.setLoading(true);
                        activity.showProgressDialog(activity.context,
                                AppContextHolder.getInstance().getContext().getResources().getString(R.string.download_loading));
                    }

                    public void handleVideoUrl(int i, ResponseInfo<VideoUrlInfo> responseinfo) {
                        activity.setLoading(false);
                        activity.hideLoading();
                        // A null response or null info ends the request with the dialog hidden and
                        // nothing else done.
                        if (responseinfo != null) {
                            VideoUrlInfo videourlinfo = responseinfo.getInfo();
                            if (videourlinfo != null) {
                                activity.handleVideoUrlInfo(videourlinfo);
                            }
                        }
                    }

                    @Override
                    public void onRequestFail(int i, Response response) {
                        activity.setLoading(false);
                        activity.hideLoading();
                        if (917 == response.getCode()) {
                            Toast.makeText(activity.context, response.getMsg().toString(), Toast.LENGTH_SHORT).show();
                            Intent i1 = new Intent(activity, LoginAndRegisterActivity.class);
                            activity.startActivity(i1);
                        } else {
                            activity.handleRequestError(response);
                        }
                    }

                });
                break;
            }
            default:
                break;
        }
        // Runs on every branch right after the request for the action type is issued.
        activity.loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onSecondConfirm(AuthBean authbean) {
        // Unlike onAuthSuccess, this leaves authSucceeded untouched; the bean is kept in
        // secondConfirmBean before the activity handles it.
        activity.authDone = true;
        if (authbean != null) {
            activity.secondConfirmBean = authbean;
            activity.handleAuthBean(authbean);
        }
    }

    @Override
    public void onAuthFail(Response response) {
        activity.authDone = true;
        // resetAuthState runs before authSucceeded is cleared, so the flag ends false whatever the
        // reset does to it.
        activity.resetAuthState();
        activity.authSucceeded = false;
        if (917 == response.getCode()) {
            activity.messageDialog.show(response.getMsg().toString(), Toast.LENGTH_SHORT);
            Intent i1 = new Intent(activity, LoginAndRegisterActivity.class);
            activity.startActivity(i1);
        }
        else {
            activity.handleRequestError(response);
        }
    }

    /**
     * Play info is used only when it is not play-limited and has at least one video; otherwise a
     * message is shown and playback is not started.
     */
    final void handlePlayInfo(VideoPlayInfo videoPlayInfo_) {
        if (!videoPlayInfo_.isPlayLimit()) {
            if (videoPlayInfo_.getVideos() == null || videoPlayInfo_.getVideos().length <= 0) {
                activity.messageDialog.show(AppContextHolder.getInstance().getContext().getString(R.string.miss_video_play_info), Toast.LENGTH_SHORT);
                return;
            }
            playArgs.putParcelableArray("VideoPlayArray", videoPlayInfo_.getVideos());
            playArgs.putParcelableArray("VideoPlotAspectArray", videoPlayInfo_.getPlotAspects());
            // Each view point named headtime or tailtime is stored as headTime or tailTime. If a
            // name repeats, the last one in the array wins, and other names are ignored.
            if (videoPlayInfo_.getViewPoints().length > 0) {
                for(int i = 0; i < videoPlayInfo_.getViewPoints().length; i ++) {
                    if (videoPlayInfo_.getViewPoints()[i].getName().equals("headtime")) {
                        playArgs.putInt("headTime", videoPlayInfo_.getViewPoints()[i].getTimePoint());
                    } else if (videoPlayInfo_.getViewPoints()[i].getName().equals("tailtime")) {
                        playArgs.putInt("tailTime", videoPlayInfo_.getViewPoints()[i].getTimePoint());
                    }
                }
            }
            playArgs.putString("title", videoPlayInfo_.getTitle());
            playArgs.putInt("length", videoPlayInfo_.getVideos()[0].getLength());
            playArgs.putString("tags", videoPlayInfo_.getTags());
            playArgs.putParcelableArray("adInfo", videoPlayInfo_.getAd());
            // indexid is read from args, not from the play info, and is 0 when the key is absent.
            activity.startPlayback(activity.videoId, activity.authToken, activity.albumId, args.getInt("indexid"), playArgs);
        } else {
            activity.messageDialog.show(videoPlayInfo_.getPlayLimitDesc(), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Fetches play info through the push request. A null response, null info or any failure other
     * than 917 falls back to requestPlayInfo, which has no fallback of its own, so at most two
     * requests are made.
     */
    private void requestPlayInfoAfterAuth() {
        activity.contentRequester.requestPushPlayInfo(activity.authToken, new ResponseCallback() {

            @Override
            public void onRequestSuccess(int i, Object o) {
                handlePlayInfoResponse(i, (ResponseInfo) o);
            }

            @Override
            public void onPreRequest(int i) {

            }

            public void handlePlayInfoResponse(int i, ResponseInfo<VideoPlayInfo> responseinfo) {
                if (responseinfo != null) {
                    VideoPlayInfo videoplayinfo = responseinfo.getInfo();
                    if (videoplayinfo != null) {
                        handlePlayInfo(videoplayinfo);

                    } else {
                        requestPlayInfo();
                    }
                } else {
                    requestPlayInfo();
                }
            }

            @Override
            public void onRequestFail(int i, Response response) {
                if (917 == response.getCode()) {
                    activity.messageDialog.show(response.getMsg().toString(), Toast.LENGTH_SHORT);
                    Intent i1 = new Intent(activity, LoginAndRegisterActivity.class);
                    activity.startActivity(i1);
                } else {
                    requestPlayInfo();
                }
            }

        }, new BasicNameValuePair("siteFolderId", activity.siteFolderId));
    }

    final void requestPlayInfo() {
        activity.contentRequester.requestPlayInfo(activity.authToken, new ResponseCallback() {

            @Override
            public void onRequestSuccess(int i, Object o) {
                handlePlayInfoResponse(i, (ResponseInfo) o);
            }

            @Override
            public void onPreRequest(int i) {

            }

            public void handlePlayInfoResponse(int i, ResponseInfo<VideoPlayInfo> responseinfo) {
                // A null response or null info is ignored here with no message.
                if (responseinfo != null) {
                    VideoPlayInfo videoplayinfo = responseinfo.getInfo();
                    if (videoplayinfo != null)
                        handlePlayInfo(videoplayinfo);
                }
            }

            @Override
            public void onRequestFail(int i, Response response) {
                if (917 == response.getCode()) {
                    activity.messageDialog.show(response.getMsg().toString(), Toast.LENGTH_SHORT);
                    Intent i1 = new Intent(activity, LoginAndRegisterActivity.class);
                    activity.startActivity(i1);
                } else {
                    activity.handleRequestError(response);
                }
            }

        }, new BasicNameValuePair("siteFolderId", activity.siteFolderId));
    }

    @Override
    public void onShowOrderFloatView(AuthBean authbean, ResultDispatcher resultdispatcher)
    {
        // orderFloatPending is used once here as well: only the first request after it is set
        // shows the float view, and the rest dispatch with code 1.
        if (BaseApplication.orderFloatPending)
        {
            BaseApplication.orderFloatPending = false;
            activity.showOrderFloatView(authbean, resultdispatcher);
        } else
        {
            resultdispatcher.dispatchAuth(authbean, 1, null);
        }
    }
}
