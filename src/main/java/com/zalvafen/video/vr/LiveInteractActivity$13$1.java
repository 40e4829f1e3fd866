/*
 * Handles the play-info reply for one request made by the enclosing auth listener. It keeps the
 * product codes and push flag so that a push request can be sent again. onRequestSuccess casts the
 * payload and passes it to handleVideoInfo. That method fills the listener's shared Bundle with
 * the videos, plot aspects, ad, title, length and tags, then opens the player. A push request that
 * fails, is play-limited or returns no videos calls authenticate again with isPush false, so the
 * retry's own callback never retries.
 */
package com.zalvafen.video.vr;

import android.content.Intent;

import com.zalvafen.callback.ResponseCallback;
import com.zalvafen.video.ikanvr.R;
import com.zalvafen.video.vr.beans.Response;
import com.zalvafen.video.vr.beans.ResponseInfo;
import com.zalvafen.video.vr.beans.VideoPlayInfo;
import com.zalvafen.view.MessageDialog;

class LiveInteractActivity$13$1 extends ResponseCallback {
    final LiveInteractActivity$13 this$1;
    /**
     * True when the request came from a push; it decides whether a failure is retried or shown to
     * the user.
     */
    final boolean val$isPush;
    final String val$productCode1;
    final String val$productCode2;
    final String val$productCode3;

    LiveInteractActivity$13$1(final LiveInteractActivity$13 listener, final boolean isPush, final String productCode1, final String productCode2, final String productCode3) {
        this.this$1 = listener;
        this.val$isPush = isPush;
        this.val$productCode1 = productCode1;
        this.val$productCode2 = productCode2;
        this.val$productCode3 = productCode3;
    }

    /**
     * Checks the play limit first, then whether any video arrived. The non-push outcomes differ:
     * an empty list shows a missing-info dialog and finishes the activity, while a play limit only
     * shows the limit text and leaves the activity open.
     */
    public void handleVideoInfo(final int httpStatusCode, final ResponseInfo<VideoPlayInfo> result) {
        if (!result.getInfo().isPlayLimit()) {
            if (result.getInfo().getVideos() != null && result.getInfo().getVideos().length > 0) {
                // Writes into the Bundle held by the enclosing listener, so the keys pile up on
                // the activity's Bundle; the Intent below copies it through putExtras.
                this.this$1.val$bundle.putParcelableArray("VideoPlayArray", result.getInfo().getVideos());
                this.this$1.val$bundle.putParcelableArray("VideoPlotAspectArray", result.getInfo().getPlotAspects());
                this.this$1.val$bundle.putParcelableArray("adInfo", result.getInfo().getAd());
                this.this$1.val$bundle.putString("title", result.getInfo().getTitle());
                // Only the first video's length goes under "length". A null first entry leaves
                // that key unset.
                if (result.getInfo().getVideos()[0] != null) {
                    this.this$1.val$bundle.putInt("length", result.getInfo().getVideos()[0].getLength());
                }
                this.this$1.val$bundle.putString("tags", result.getInfo().getTags());
                this.this$1.val$bundle.putString("ptype", this.this$1.val$bundle.getString("ptype"));
                final Intent intent = new Intent();
                intent.putExtras(this.this$1.val$bundle);
                this.this$1.val$activity.openPlayer(intent);
            }
            else if (this.val$isPush) {
                // A push-triggered request is retried once as a regular one
                LiveInteractActivity$13.access$2700(this.this$1, this.val$productCode1, this.val$productCode2, this.val$productCode3, false);
            }
            else {
                new MessageDialog(this.this$1.val$activity.context).show(this.this$1.val$activity.getResources().getString(R.string.miss_video_play_info), 1);
                this.this$1.val$activity.finishWith(null);
            }
        }
        else if (this.val$isPush) {
            // A play-limited push request is sent again as non-push, and that request's callback
            // shows the limit text instead of retrying.
            LiveInteractActivity$13.access$2700(this.this$1, this.val$productCode1, this.val$productCode2, this.val$productCode3, false);
        }
        else {
            new MessageDialog(this.this$1.val$activity.context).show(result.getInfo().getPlayLimitDesc(), 1);
        }
    }

    @Override
    public void onPreRequest(final int httpStatusCode) {
    }

    @Override
    public void onRequestFail(final int httpStatusCode, final Response response) {
        // Push failures retry as non-push; a non-push failure with a null response is dropped
        // without any message.
        if (this.val$isPush) {
            LiveInteractActivity$13.access$2700(this.this$1, this.val$productCode1, this.val$productCode2, this.val$productCode3, false);
        }
        else if (response != null) {
            this.this$1.val$activity.showError(response);
        }
    }

    @Override
    public void onRequestSuccess(final int httpStatusCode, final Object bundle) {
        // The cast requires the requester to deliver a ResponseInfo carrying VideoPlayInfo.
        this.handleVideoInfo(httpStatusCode, (ResponseInfo<VideoPlayInfo>)bundle);
    }
}
