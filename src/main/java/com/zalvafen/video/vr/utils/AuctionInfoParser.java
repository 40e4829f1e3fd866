package com.zalvafen.video.vr.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.zalvafen.callback.ResponseCallback;
import com.zalvafen.callback.datasource.DataSource;
import com.zalvafen.callback.datasource.DefaultDataSource;
import com.zalvafen.video.ikanvr.R;
import com.zalvafen.video.vr.LoginAndRegisterActivity;
import com.zalvafen.video.vr.beans.AuctionActivityInfo;
import com.zalvafen.video.vr.beans.BaseEntity;
import com.zalvafen.video.vr.beans.Response;
import com.zalvafen.view.MessageDialog;

import java.util.List;

/**
 * The live interaction views' helper: picks the current activity of a list, runs their
 * countdown, asks the server for the updated activities (message 1003 with the list, 1004 on
 * failure) and shows their dialogs.
 */
public class AuctionInfoParser {

    public static final int MSG_UPDATED = 1003;
    public static final int MSG_UPDATE_FAILED = 1004;

    private final Context context;
    private final DataSource dataSource = new DefaultDataSource();

    public AuctionInfoParser(Context context, FragmentActivity activity) {
        this(context);
    }

    public AuctionInfoParser(Context context) {
        this.context = context;
    }

    /**
     * The activity that is running or comes next by its server time: the first one that has not
     * ended; the last one when all have ended; null for an empty list.
     */
    public AuctionActivityInfo selectCurrentActivity(List<AuctionActivityInfo> list) {
        if (list == null || list.isEmpty()) {
            return null;
        }
        for (AuctionActivityInfo info : list) {
            long end = TimeUtils.parseTime(info.getEndTime());
            long server = TimeUtils.parseTime(info.getServerTime());
            if (end == -1 || server == -1 || server < end) {
                return info;
            }
        }
        return list.get(list.size() - 1);
    }

    public AuctionActivityInfo parse(List<AuctionActivityInfo> list) {
        return selectCurrentActivity(list);
    }

    public AuctionActivityInfo selectAuction(List<AuctionActivityInfo> list) {
        return selectCurrentActivity(list);
    }

    /** Counts length ms down for the activity, ticking to the handler (see TimerManager). */
    public void startCountdownTimer(AuctionActivityInfo info, long length, String sourceId, Handler handler,
                                    long delay, long period) {
        TimerManager.start(handler, length, delay, period);
    }

    public void startTimer(AuctionActivityInfo info, long length, String sourceId, Handler handler, long delay,
                           long period) {
        startCountdownTimer(info, length, sourceId, handler, delay, period);
    }

    /** Asks for the activities of the live again; the answer goes to the handler as 1003 or 1004. */
    public void requestActivityUpdate(String sourceId, final Handler handler) {
        dataSource.requestData(new String[]{sourceId}, 1, new ResponseCallback<BaseEntity<List<AuctionActivityInfo>>>() {
            @Override
            public void onRequestSuccess(int requestId, BaseEntity<List<AuctionActivityInfo>> result) {
                handler.obtainMessage(result != null && result.getInfo() != null ? MSG_UPDATED : MSG_UPDATE_FAILED,
                        result).sendToTarget();
            }

            @Override
            public void onRequestFail(int requestId, Response response) {
                handler.obtainMessage(MSG_UPDATE_FAILED, response).sendToTarget();
            }
        });
    }

    public void requestAuction(String sourceId, Handler handler) {
        requestActivityUpdate(sourceId, handler);
    }

    /** Shows the WeChat account to add for the activity's news. */
    public void showAddWechat(View.OnClickListener listener) {
        showDialog(context.getString(R.string.live_add_wechat), null, context.getString(R.string.live_ok), listener, true);
    }

    /** Asks the user to log in; the listener runs when the dialog is answered either way. */
    public void showLoginDialog(boolean cancelable, final View.OnClickListener listener) {
        showDialog(context.getString(R.string.live_login_needed), context.getString(R.string.live_cancel),
                context.getString(R.string.live_login), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, LoginAndRegisterActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        if (listener != null) {
                            listener.onClick(v);
                        }
                    }
                }, cancelable, listener);
    }

    /** Tells the user the guess was committed; the listener runs on its button. */
    public void showGuessSuccessDialog(View.OnClickListener listener) {
        showDialog(context.getString(R.string.live_guess_success), null, context.getString(R.string.live_ok), listener,
                false);
    }

    private void showDialog(String text, String left, String right, View.OnClickListener rightListener,
                            boolean cancelable) {
        showDialog(text, left, right, rightListener, cancelable, null);
    }

    private void showDialog(String text, String left, String right, final View.OnClickListener rightListener,
                            boolean cancelable, final View.OnClickListener leftListener) {
        new MessageDialog(context).showDialog(null, text, left, right, new MessageDialog.ButtonClickListener() {
            @Override
            public void btnRightClickListener(View v) {
                if (rightListener != null) {
                    rightListener.onClick(v);
                }
            }

            @Override
            public void btnNeutralClickListener(View v) {
            }

            @Override
            public void btnLeftClickListener(View v) {
                if (leftListener != null) {
                    leftListener.onClick(v);
                }
            }

            @Override
            public void btnCloseClickListener(View v) {
                if (leftListener != null) {
                    leftListener.onClick(v);
                }
            }
        }, cancelable);
    }
}
