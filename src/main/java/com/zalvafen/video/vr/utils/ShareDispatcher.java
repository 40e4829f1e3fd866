/*
 * Parses a parameter string into a Bundle through GsonHelper, then either opens MyDialogActivity
 * with that Bundle or dispatches a share by its integer shareType. shareContent reads the title,
 * content and URL from the Bundle and finds the hosting BaseActivity by testing the context
 * against three activity classes. It hands the work to ShareHelper and falls back to string
 * resources when the URL is empty. shareData is the state the two methods share, so handleParams
 * must run before shareContent.
 */
package com.zalvafen.video.vr.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.zalvafen.video.ikanvr.R;
import com.zalvafen.video.vr.BaseActivity;
import com.zalvafen.video.vr.CheckJsActivity;
import com.zalvafen.video.vr.InteractiveDetailActivity;
import com.zalvafen.video.vr.MyDialogActivity;
import com.zalvafen.video.vr.VideoDetailNewActivity;
import com.zalvafen.video.vr.json.GsonHelper;

public class ShareDispatcher {
    private Context context;
    /**
     * Starts as an empty Bundle so shareData is non-null before anything has been parsed.
     */
    private Bundle shareData = new Bundle();
    public ShareDispatcher(Context context) {
        this.context = context;
    }
    public void handleParams(String params){
        if(params != null && !"".equals(params)){
            // The parsed Bundle replaces the old one, so keys from an earlier call are not kept.
            shareData = GsonHelper.getInstance().parseParams(params,context);
            // getInt yields 0 for a missing key, so only an explicit 1 opens the dialog, and this
            // branch takes precedence even when shareType is also present.
            if(shareData.getInt("isTempVIP") == 1){
                // new Handler() binds to the calling thread's Looper, and the post defers the
                // activity start until after handleParams returns.
                Handler mHandler = new Handler();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(context, MyDialogActivity.class);
                        // Starting an activity from a non-Activity context requires
                        // FLAG_ACTIVITY_NEW_TASK.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtras(shareData);
                        context.startActivity(intent);
                    }
                });
            }else if(shareData.containsKey("shareType")){
                shareContent();
            }
        }
    }


    private void shareContent(){

        int shareType;
        String url;

        //字段名
        String SHARE_TYPE = "shareType";
        String SHARE_TITLE = "share_title";
        String SHARE_CONTENT = "share_content";
        String SHARE_URL = "shareUrl";

        String share_title = shareData.getString(SHARE_TITLE);
        String share_content = shareData.getString(SHARE_CONTENT);
        url = shareData.getString(SHARE_URL);

        final String[] key_value ;


        // Only key_value[0] is read directly in this method, when the SMS text is built.
        key_value = MiscUtils.buildStringArray(share_title, share_content, null);

        shareType = shareData.getInt(SHARE_TYPE);
        // Only these three activity types are recognised; any other context leaves activity null
        // when ShareHelper.of is called.
        BaseActivity activity = null;
        if (context instanceof InteractiveDetailActivity) {
            activity = (InteractiveDetailActivity)context;
        } else if(context instanceof CheckJsActivity) {
            activity = (CheckJsActivity)context;
        } else if(context instanceof VideoDetailNewActivity) {
            activity = (VideoDetailNewActivity)context;
        }
        // Codes 0 to 4 are handled and any other value does nothing. Type 0 reads the "title",
        // "content" and "shareUrl" keys instead of share_title and share_content.
        switch (shareType) {
            case 0:
                // Type 0 acts only when the context is an InteractiveDetailActivity; otherwise
                // nothing happens.
                if (context instanceof InteractiveDetailActivity) {
                    ((InteractiveDetailActivity)context).share(shareData.getString("title"),shareData.getString("content"),shareData.getString("shareUrl"));
                }
                break;
            case 1://新浪微博分享

                // A missing or empty shareUrl falls back to the Weibo URL resource.
                if (TextUtils.isEmpty(url)){
                    url = context.getString(R.string.dhq_wb_share_url);
                }
                ShareHelper.of(activity).shareToWeibo(url, key_value);
                break;

            case 2://短信分享
                TelephonyManager mTelephonyManager = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
                // Without a SIM card, only a toast is shown and no SMS is prepared. Otherwise the
                // text is the prefix resource, then key_value[0], then the suffix resource.
                if(TelephonyManager.SIM_STATE_ABSENT == mTelephonyManager.getSimState()){//判断手机是否插入SIM卡
                    Toast.makeText(context, "请您插入SIM卡！", Toast.LENGTH_SHORT).show();
                }else{
                    String share_sms_title = context.getString(R.string.activity_page_sms_share1);
                    String share_sms_end = context.getString(R.string.activity_page_sms_share2);
                    String sms_share_text = share_sms_title+key_value[0]+share_sms_end;
                    ShareHelper.of(activity).shareBySms(sms_share_text);
                }
                break;
            case 3://微信朋友圈
                // Types 3 and 4 use the same fallback URL resource and differ only in the
                // ShareHelper method they call.
                if (TextUtils.isEmpty(url)){
                    url  =context.getString(R.string.dhq_wx_share_url);
                }
                ShareHelper.of(activity).shareToWechatMoments(url, key_value);
                break;
            case 4://微信分享
                if (TextUtils.isEmpty(url)){
                    url  =context.getString(R.string.dhq_wx_share_url);
                }
                ShareHelper.of(activity).shareToWechat(url, key_value);
                break;
            default:
                break;
        }
    }
}
