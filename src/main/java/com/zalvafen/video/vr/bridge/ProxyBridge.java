/*
 * Gives a WebView page's JavaScript a set of native actions. invokeJsApi is the single entry
 * point: it first reads the callback names from the JSON request, then dispatches on the action
 * name, ignoring case. Each handler either answers the page through JsBridge.runJs or passes the
 * request on to the hosting Activity, and then only when context is of the expected Activity type.
 * State is shared across calls: the callback names are overwritten on every request, jsObject is
 * rebuilt from the constructor fields and the current login state, and the PayInvoker made by
 * invokePay is kept so that yzfCallBack and onDismissProgress can reach it later.
 */
package com.zalvafen.video.vr.bridge;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.AlarmClock;
import android.support.v4.app.FragmentActivity;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.zalvafen.video.ikanvr.R;
import com.zalvafen.video.vr.CheckJsActivity;
import com.zalvafen.video.vr.InteractiveDetailActivity;
import com.zalvafen.video.vr.LiveInteractActivity;
import com.zalvafen.video.vr.ShakeShakeActivity;
import com.zalvafen.video.vr.VideoDetailNewActivity;
import com.zalvafen.video.vr.beans.BaseGateWayInterfaceEntity;
import com.zalvafen.video.vr.beans.JsObject;
import com.zalvafen.video.vr.beans.MessageBean;
import com.zalvafen.video.vr.beans.RecommendData;
import com.zalvafen.video.vr.db.MessageDao2;
import com.zalvafen.video.vr.db.RichMediaDbHelper;
import com.zalvafen.video.vr.download.Download;
import com.zalvafen.video.vr.download.Download.DownloadType;
import com.zalvafen.video.vr.download.DownloadController;
import com.zalvafen.video.vr.json.GsonHelper;
import com.zalvafen.video.vr.notify.NotifyHandler;
import com.zalvafen.video.vr.pay.CommonOrderHelper;
import com.zalvafen.video.vr.pay.PayInvoker;
import com.zalvafen.video.vr.ui.activity.LoadingActivity;
import com.zalvafen.video.vr.utils.ApiException;
import com.zalvafen.video.vr.utils.AppContextHolder;
import com.zalvafen.video.vr.utils.Logger;
import com.zalvafen.video.vr.utils.MiscUtils;
import com.zalvafen.video.vr.utils.ShareDispatcher;
import com.zalvafen.video.vr.utils.StringUtils;
import com.zalvafen.video.vr.utils.TimeUtils;
import com.zalvafen.video.vr.utils.UserSession;
import com.zalvafen.view.MessageDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ProxyBridge<T> {

    /**
     * Null until invokePay runs; each later payment replaces it.
     */
    private PayInvoker mInvokePay;//支付接口的类
    private static final String TAG = "ProxyBridge";
    /** The screens a page may open: those that take its params. */
    private static final List<String> JUMP_TARGETS = Arrays.asList("LoginAndRegisterActivity",
            "VideoDetailNewActivity", "LiveInteractActivity");
    /**
     * Null when one of the constructors without a Context is used; the handlers guarded by
     * instanceof then do nothing.
     */
    private Context context;
    private String preTime;
    private Bundle mBundle = new Bundle();
    private String activityId;
    /**
     * Set only by the (Context, T) constructor and marked as success there; with any other
     * constructor getAuthData serialises null, which Gson writes as "null".
     */
    private BaseGateWayInterfaceEntity<T> mBaseJsEntity;
    /**
     * Built at construction and rebuilt by getDataFromAndroid from the current login state.
     */
    private JsObject jsObject;
    private String auctionTime;
    private String startTime;
    private String endTime;
    /**
     * Reset to the JsBridge defaults at the start of every invokeJsApi call, then taken from the
     * request when it names them.
     */
    public String callBackMethodSuccess = JsBridge.SUCCESS_CB;
    public String callBackMethodError = JsBridge.ERROR_CB;

    public ProxyBridge() {
        initJsObject("", "", "", "", "");
    }

    public ProxyBridge(Context cxt) {
        this.context = cxt;
        initJsObject("", "", "", "", "");
    }

    public ProxyBridge(Context cxt, T info) {
        // This constructor does not call initJsObject, so jsObject stays null until
        // getDataFromAndroid builds it.
        mBaseJsEntity = new BaseGateWayInterfaceEntity<T>();
        mBaseJsEntity.setInfo(info);
        mBaseJsEntity.setSucess();
        this.context = cxt;
    }

    public ProxyBridge(String activityId, String auctionTime) {
        this.activityId = activityId;
        this.auctionTime = auctionTime;
        initJsObject(activityId, auctionTime, "", "", "");
    }

    public ProxyBridge(String activityId, String auctionTime, String startTime, String endTime, String preTime) {
        super();
        this.activityId = activityId;
        this.auctionTime = auctionTime;
        this.startTime = startTime;
        this.endTime = endTime;
        this.preTime = preTime;
        initJsObject(activityId, auctionTime, startTime, endTime, preTime);
    }


    public void showLog(String msg) {
        Logger.debug(TAG, msg);
    }

    public void showLog(String TAG, String msg) {
        Logger.debug(TAG, msg);
    }

    /**
     * 统一化的接口调用方法
     *
     * @param action
     * @param req
     */
    @JavascriptInterface
    public void invokeJsApi(String action, String req) {

        showLog("action:" + action + "-->" + "req:" + req);

        // A null action is reported through runJs as a bare result, not through a callback.
        if (null == action) {
            JsBridge.runJs(JsBridge.buildResultJson(-1, "action为null"));
            return;
        }

        //回调方法模式，如果回调方法为空，则用默认
        getCallBackMethod(req);

        // By this point the callback fields hold either this request's successCb and errorCb or
        // the defaults.
        if (action.equalsIgnoreCase(JsBridge.GET_USER_INFO)) {//获取用户数据
            JsBridge.runJs(JsBridge.buildJsCall(callBackMethodSuccess, getDataFromAndroid()));
        } else if (action.equalsIgnoreCase(JsBridge.SET_FULL_SCREEN)) {//设置全屏
            // Here req is a plain integer string, not JSON. getCallBackMethod has already failed
            // on it and kept the defaults, and a non-numeric req throws NumberFormatException out
            // of invokeJsApi.
            setVPlayerGone(Integer.parseInt(req));

        } else if (action.equalsIgnoreCase(JsBridge.GET_FREE_RIGHT)) {//获取免费权限
            JsBridge.runJs(JsBridge.buildJsCall(callBackMethodSuccess, getAuthData()));

        } else if (action.equalsIgnoreCase(JsBridge.GET_SHARE_DIALOG)) {//弹出分享窗
            showSucessDialog(req);

        } else if (action.equalsIgnoreCase(JsBridge.DO_IMAGE_UPLOAD)) {//上传图片
            doUpLoadImage(req);

        } else if (action.equalsIgnoreCase(JsBridge.DO_VIDEO_UPLOAD)) {//上传视频
            doUpLoadVideo(req);

        } else if (action.equalsIgnoreCase(JsBridge.JUMP_TO_CLIENT)) {//跳到客户端的Activity
            toAndroidActivity(req);

        } else if (action.equalsIgnoreCase(JsBridge.INVOKE_PAY)) {//调用支付控件

            invokePay(req);

        } else if (action.equalsIgnoreCase(JsBridge.COMMON_ORDER)) {//调用统一计费接口

            commonOrder(req);

        } else if (action.equalsIgnoreCase(JsBridge.DOWNLOAD_INSIDE)) {//内下载
            doDownLoadInside(req);

        } else if (action.equalsIgnoreCase(JsBridge.DO_VIDEO_DETAIL)) {//查看视频详情（点播）
            doVideoDetail(req);

        } else if (action.equalsIgnoreCase(JsBridge.COPY_TO_CLIPBOARD)) {//复制到剪贴板
            copyToClipboard(req);

        } else if (action.equalsIgnoreCase(JsBridge.SET_ALARM_CLOCK)) {//设置提醒
            setAlarm(req);

        } else if (action.equalsIgnoreCase(JsBridge.OPEN_IN_BROWSER)) {//打开到浏览器
            openInBrowser(req);

        } else if (action.equalsIgnoreCase(JsBridge.SET_TOOL_VISIBLE)) {
            setToolVisable(req);

        } else if (action.equalsIgnoreCase(JsBridge.GO_BACK_HOME_VIEW)) {
            goBackHomeView();
        } else if (action.equalsIgnoreCase(JsBridge.GET_DETAIL_LOAD_TIME)) {
            getDetailLoadTime(req);
        } else if (action.equalsIgnoreCase(JsBridge.SET_SHAKE_STATE)) {
            setShakeState(req);
        } else {//暂时不支持的方法
            // Unsupported actions are reported to the page on the default ERROR_CB, not the
            // request's errorCb, and are also shown to the user in a dialog.
            String msg = StringUtils.format(AppContextHolder.getInstance().getContext().getString(R.string.unsupport), action != null ? "action =" + action : "");
            String s = JsBridge.buildResultJson(-1, msg);
            JsBridge.runJs(JsBridge.buildJsCall(JsBridge.ERROR_CB, s));
            MessageDialog dialog = new MessageDialog(context);
            dialog.show(msg, 0);
        }

    }
    
    /*
     * 请求直播设置抽奖状态
     */
    private void setShakeState(String req) {
    	// Only passed on when the host is ShakeShakeActivity.
    	if(context instanceof ShakeShakeActivity){
    		((ShakeShakeActivity)context).setShakeState(req);
    	}
		
	}

	/**
     * 返回首页方法
     */
    @JavascriptInterface
    private void goBackHomeView() {
        // CLEAR_TOP brings back an existing LoadingActivity in the task and closes every activity
        // above it.
        Intent mIntent = new Intent(context, LoadingActivity.class);
        // 设置标记
        mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(mIntent);
    }

    /**
     * 设置详情页面Tool是否可见
     *
     * @param req
     */
    @JavascriptInterface
    private void setToolVisable(String req) {
        JSONObject reqJson;
        // getInt throws when isShow is missing or not a number; the catch then swallows it and
        // nothing is passed on.
        int isShow = 0;
        try {
            reqJson = new JSONObject(req);
            isShow = reqJson.getInt("isShow");
            if (context instanceof InteractiveDetailActivity) {
                ((InteractiveDetailActivity) context).setToolVisible(isShow);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取回调方法,根据json
     *
     * @param req
     */
    private void getCallBackMethod(String req) {
        // Resetting first keeps one request's callbacks from being reused for the next.
        callBackMethodSuccess = JsBridge.SUCCESS_CB;
        callBackMethodError = JsBridge.ERROR_CB;
        JSONObject reqJson;
        try {
            reqJson = new JSONObject(req);
            // The check looks at the raw text. A request such as {"a":"successCb"} passes it,
            // getString then throws, and the catch skips the errorCb lookup as well.
            if (req.contains("successCb")) {//取出原生的回调，如果json里面没有则报错。因此需先判断
                callBackMethodSuccess = reqJson.getString("successCb");
            }
            if (req.contains("errorCb")) {
                callBackMethodError = reqJson.getString("errorCb");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 错误的时候刷新页面
     */
    @JavascriptInterface
    public void errorRefresh() {
        if (null != context && context instanceof InteractiveDetailActivity) {
            ((InteractiveDetailActivity) context).reload();
        }
    }

    /**
     * openInBrowser(跳转到外部浏览器打开)
     *
     * @param req
     */
    @JavascriptInterface
    private void openInBrowser(String req) {
        JSONObject reqJson;
        String url = "";
        try {
            reqJson = new JSONObject(req);
            // A missing url throws JSONException. An ActivityNotFoundException, raised when no app
            // handles the URI, is caught and only printed.
            url = reqJson.getString("url");
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 复制到剪贴板
     *
     * @param req
     */
    @JavascriptInterface
    private void copyToClipboard(String req) {

        showLog("copy_to_clipboard:" + "-->" + "req:" + req);

        JSONObject reqJson;
        try {

            reqJson = new JSONObject(req);
            String content = reqJson.getString("content");
            // Above API 11 the android.content clipboard service is used, otherwise the older
            // android.text one; a missing content key or any other failure is caught.
            if (Build.VERSION.SDK_INT > 11) {
                android.content.ClipboardManager c = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                c.setText(content);
            } else {
                @SuppressWarnings("deprecation")
                android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(content);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 检查是否支持某方法，返回JSON
     *
     * @param req
     */
    @JavascriptInterface
    public void checkJsApi(String req) {
        showLog("checkJsApi:" + "-->" + "req:" + req);
        // JsBridge builds and sends the support report.
        JsBridge.checkJsApiList(req);
    }

    /**
     * 直接调用支付接口
     *
     * @param params
     */
    @JavascriptInterface
    public void invokePay(String params) {

        showLog("invokePay-->params-->" + (params != null ? params : ""));
        // The context must be a FragmentActivity, or the cast throws; the new PayInvoker replaces
        // any earlier one, so later activity results reach only the newest payment.
        mInvokePay = new PayInvoker((FragmentActivity) context);
        mInvokePay.pay(params);
        // Progress is dismissed only when the invoker's state is 3.
        onDismissProgress();
    }

    /**
     * android调用js的方法:Android把数据给JS
     *
     * @return
     */
    @JavascriptInterface
    public String getDataFromAndroid() {
        // Rebuilt on every call, so a login made after construction is shown; logged-out users get
        // code -1 and empty fields.
        if (UserSession.getInstance().isLoggedIn()) {
            jsObject = new JsObject(0, "OK", activityId, auctionTime, startTime, endTime, preTime);
        } else {
            jsObject = new JsObject(-1, "未登录", "", "", "", "", "");
        }

        //加上时间，提供给js频繁用
        if (jsObject != null) {
            // The current time is added on every call so the page can read a fresh clock value.
            jsObject.getInfo().setDate(TimeUtils.getCurrentTime());
        }

        Gson gson = new Gson();
        String json = gson.toJson(jsObject);
        showLog(json);

        return json;
    }

    /**
     * 获取免费鉴权数据的方法
     *
     * @return
     */
    @JavascriptInterface
    public String getAuthData() {
        Gson g = new Gson();
        String json = g.toJson(mBaseJsEntity);
        showLog(json);

        return json;
    }


    @JavascriptInterface
    public void showSucessDialog(String params) {
        showLog(params);
        // ShareDispatcher reads the share parameters from the raw string.
        new ShareDispatcher(context).handleParams(params);
    }

    /**
     * 跳转到android的Activity 简单传参
     *
     * @param params
     */
    @JavascriptInterface
    public void toAndroidActivity(String params) {
        JSONObject reqJson;
        try {
            reqJson = new JSONObject(params);
            // optString gives "" for missing keys, and "" is not in JUMP_TARGETS, so such a
            // request is dropped in the overload.
            String className = reqJson.optString("className");
            String parame = reqJson.optString("params");
            toAndroidActivity(className, parame);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳转到android的Activity 允许传参: one of JUMP_TARGETS
     */
    @JavascriptInterface
    public void toAndroidActivity(final String className, final String params) {
        showLog("toAndroidActivity-->" + className + "params-->" + (params != null ? params : ""));
        // Only exact, case-sensitive matches of the three listed names are opened; anything else
        // returns without a reply.
        if (null == className || !JUMP_TARGETS.contains(className)) {
            return;
        }

        // new Handler() binds to the calling thread's Looper, so the activity is started later in
        // the posted Runnable, and any failure there is caught and printed.
        Handler h = new Handler();
        h.post(new Runnable() {

            @Override
            public void run() {
                try {
                    Intent intent = new Intent();
                    intent.putExtra("params", params);
                    // NEW_TASK lets the start work when context is not an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The class is looked up directly under the app package:
                    // "VideoDetailNewActivity" becomes the package name +
                    // ".VideoDetailNewActivity".
                    String currentActivityName = MiscUtils.getAppPackageName(AppContextHolder.getInstance().getContext()) + "." + className;
                    ComponentName component = new ComponentName(
                            MiscUtils.getAppPackageName(AppContextHolder.getInstance().getContext()), currentActivityName);
                    intent.setComponent(component);


                    if (context instanceof InteractiveDetailActivity && className.equals("LoginAndRegisterActivity")) {

                        // Static flag set before the login screen opens, and only when the request
                        // comes from InteractiveDetailActivity.
                        InteractiveDetailActivity.isToLogin = true;

                    }


                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 设置提醒
     *
     * @param param -->clockAlarm： 跳转方式，2：设置铃声提醒；startTime： 直播开始时间；title: 提醒文案描述
     */
    @JavascriptInterface
    public void setAlarm(String param) {

        // The Message carries the raw param and is later sent to NotifyHandler.
        Message msg = new Message();

        msg.obj = param;

        MessageBean bean = null;
        try {
            // A parse failure is logged and leaves bean null, so the else branch returns early.
            bean = GsonHelper.getInstance().fromJson((String) msg.obj, MessageBean.class);
        } catch (ApiException e) {
            Logger.error(TAG, e.getMessage());
        }

        // clockAlarm 2 opens the system alarm screen with no extras and stores nothing.
        if (null != bean && bean.getClockAlarm() == 2) {
            Intent mIntent = new Intent(AlarmClock.ACTION_SET_ALARM);
            context.startActivity(mIntent);
        } else {
            if (null == bean) {
                return;
            }
            msg.what = 3;

            long futureTime = 0;
            try {
                // startTime must match "yyyy-MM-dd HH:mm:ss" in the device time zone; a parse
                // failure shows the text in a dialog and stops.
                futureTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(bean.getStartTime()).getTime();
            } catch (ParseException e) {
                new MessageDialog(context).show(bean.getStartTime() + " 解析异常!", 0);
                return;
            }
            long presentTime = System.currentTimeMillis();

            // A start time already in the past does nothing and shows no message.
            if (futureTime >= presentTime) {

                // 1000 * 60 * 3 = 180000 ms. For a start at 20:00:00, futureTime becomes 19:57:00,
                // which is the value given to NotifyHandler.
                futureTime -= 1000 * 60 * 3;//把提醒时间提前3分钟

                Logger.info(TAG, "Live warning delay time : " + futureTime);

                // The message is sent with no delay; the reminder time travels in the
                // NotifyHandler constructor.
                new NotifyHandler(context, futureTime).sendMessageDelayed(msg, 0);
                new MessageDialog(context).show("添加直播提醒：\"" + bean.getStartTime() + " : " + bean.getTitle() + "\"成功，请至个人中心-我的消息中查看", 1);
                Logger.info(TAG, "Live warning: " + param);
                // The stored copy gets click type 0 and click parameter "1" before it is inserted.
                bean.setClickParam("1");
                bean.setClickType(0);

                // The finally block pairs each getHelper with releaseHelper, even when insert
                // throws.
                MessageDao2 dao2 = new MessageDao2(OpenHelperManager.getHelper(context, RichMediaDbHelper.class));
                try {
                    dao2.insert(bean);
                } finally {
                    OpenHelperManager.releaseHelper();
                }
            }

        }

    }

    /**
     * 获取详情页加载时间
     *
     * @param req
     */
    @JavascriptInterface
    public void getDetailLoadTime(String req) {
        showLog("getDetailLoadTime:" + req);
        // Passed on only when the host is VideoDetailNewActivity.
        if (null != context && context instanceof VideoDetailNewActivity) {
            ((VideoDetailNewActivity) context).setDetailLoadTime(req);
        }
    }


    /**
     * 初始化jsObject
     */
    private void initJsObject(String activityId, String auctionTime,
                              String startTime, String endTime, String preTime) {
        // Same login rule as getDataFromAndroid, but without the date.
        jsObject = null;
        if (UserSession.getInstance().isLoggedIn()) {
            jsObject = new JsObject(0, "OK", activityId, auctionTime, startTime, endTime, preTime);
        } else {
            jsObject = new JsObject(-1, "未登录", "", "", "", "", "");
        }
    }

    /**
     * 把onActivityResult的结果转给支付接口
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void yzfCallBack(int requestCode, int resultCode, Intent data) {
        // Has no effect until invokePay has created an invoker.
        if (null != mInvokePay) {
            mInvokePay.onActivityResult(requestCode, resultCode, data);
        }

    }

    public void onDismissProgress() {
        // Dismisses only when an invoker exists and its state is 3.
        if (null != mInvokePay && mInvokePay.state == 3) {
            mInvokePay.dismissProgress();
        }
    }


    @JavascriptInterface
    public void setVPlayerGone(int state) {
        showLog("setVPlerGone" + state);
        // The state is passed on only when the host is LiveInteractActivity.
        if (context instanceof LiveInteractActivity) {
            ((LiveInteractActivity) context).setPlayerGone(state);
        }

    }

    /**
     * 查看视频详情（点播）
     *
     * @param param
     */
    @JavascriptInterface
    public void doVideoDetail(String param) {
        showLog("doVideoDetail:" + param);
        // Passed on only when the host is VideoDetailNewActivity.
        if (context instanceof VideoDetailNewActivity) {
            ((VideoDetailNewActivity) context).showVideoDetail(param);
        }
    }

    @JavascriptInterface
    public void doUpLoadImage(String req) {
        showLog("doUpLoadImage" + req);
        // Uploads are handled only by InteractiveDetailActivity or CheckJsActivity; other hosts
        // ignore the request.
        if (context instanceof InteractiveDetailActivity) {
            ((InteractiveDetailActivity) context).uploadImage(req);
        } else if (context instanceof CheckJsActivity) {
            ((CheckJsActivity) context).uploadImage(req);
        }
    }

    @JavascriptInterface
    public void doUpLoadVideo(String req) {
        showLog("doUpLoadVideo" + req);
        // Same host rule as doUpLoadImage.
        if (context instanceof InteractiveDetailActivity) {
            ((InteractiveDetailActivity) context).uploadVideo(req);
        } else if (context instanceof CheckJsActivity) {
            ((CheckJsActivity) context).uploadVideo(req);
        }
    }

    @JavascriptInterface
    public void doDownLoadInside(String param) {
        showLog("doDownLoadInside-->params-->" + (param != null ? param : ""));
        RecommendData recommendData = null;
        try {
            recommendData = GsonHelper.getInstance().fromJson(param, RecommendData.class);
            Download down = new Download();
            // A click parameter equal to this app's package name marks a download of the app
            // itself (SELF); any other value is an APK.
            if (context.getPackageName().equalsIgnoreCase(recommendData.getClickParam())) {//判断是否是客户端内部的下载
                down.setType(DownloadType.SELF);
            } else {
                down.setType(DownloadType.APK);
            }

            down.setPackageName(recommendData.getClickParam());
            down.setThumbnail(recommendData.getCover());
            down.setTitle(recommendData.getAppname());
            down.setUrl(recommendData.getPath());
            down.setVersion(recommendData.getVer());

            // Any failure, including unparsable JSON or a null recommendData, is caught and only
            // printed.
            DownloadController.getInstance().addDownload(null, down, true, true, true);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * @param param 调用统一计费Json串
     */
    @JavascriptInterface
    public void commonOrder(String param) {
        showLog("commonOrder" + param);
        // The context must be a FragmentActivity, or the cast throws; CommonOrderHelper parses the
        // order string itself.
        new CommonOrderHelper((FragmentActivity) context).order(param);
    }

}
