/*
 * Turns incoming Handler messages into status-bar notifications and AlarmManager schedules.
 * handleMessage dispatches on msg.what: message beans (or JSON parsed into MessageBean) are stored
 * through MessageDao2, an image is loaded, and a RemoteViews notification is posted whose tap
 * broadcasts to NotificationReceive. Live reminders are scheduled as broadcasts to
 * NotifyCallAlarm. Cancelling one rebuilds the same PendingIntent from the order id kept in the
 * database. setAlarm separately sets up the repeating poll broadcast to NotifyBroadcastReceiver.
 * Instances share the context, both DAOs, the last seen image URL and the remind time given to the
 * constructor.
 */
package com.zalvafen.video.vr.notify;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.google.gson.Gson;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zalvafen.video.ikanvr.R;
import com.zalvafen.video.vr.beans.MessageBean;
import com.zalvafen.video.vr.beans.staticbean.LiveChannel;
import com.zalvafen.video.vr.broadcast.NotificationReceive;
import com.zalvafen.video.vr.broadcast.NotifyBroadcastReceiver;
import com.zalvafen.video.vr.broadcast.NotifyCallAlarm;
import com.zalvafen.video.vr.config.AppConfig;
import com.zalvafen.video.vr.db.LiveChannelDao;
import com.zalvafen.video.vr.db.MessageDao2;
import com.zalvafen.video.vr.db.RichMediaDbHelper;
import com.zalvafen.video.vr.utils.BitmapUtils;
import com.zalvafen.video.vr.utils.Logger;
import com.zalvafen.video.vr.utils.UserSession;
import com.zalvafen.view.MessageDialog;
import com.zalvafen.view.MyImageView;

import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("NewApi")
public class NotifyHandler extends Handler {
    /**
     * msg.what codes understood by handleMessage; any other value falls through the switch and is
     * ignored.
     */
    public static final int MSG_NONE = 0x00;
    public static final int MSG_STATUS_BAR = 0x01;
    public static final int MSG_SMS_BAR = 0x02;
    public static final int MSG_LIVE_BAR = 0x03;
    public static final int MSG_CANCEL_LIVE_BAR = 0x04;
    public static final int MSG_LIVE_ALARM = 0x05;
    public static final int MSG_NOTIFICATION_BAR = 0x06;
    public static final String TAG = "NotifyHandlerProvider";
    /**
     * Used as the notification id, together with TAG as the tag, for the single SMS notification,
     * so each new one replaces the previous one.
     */
    public static final int appNameRes = R.string.app_name;
    public static NotifyHandler instance;
    /**
     * PendingIntent request codes for the status and generic notifications; a notification posted
     * with the same code and receiver updates the extras of the earlier PendingIntent instead of
     * creating a new one.
     */
    public int liveClickType = 21;
    public int statusClickType = 23;
    public int notificationClickType = 24;
    /**
     * Epoch milliseconds at which setLiveBar fires its alarm; it stays 0 with the one-argument
     * constructor, which makes that alarm fire at once.
     */
    long remindTime = 0;
    private Context context;
    private NotificationManager notificationManager;

    /**
     * Overwritten by every setStatusBar and showNotificationBar post; it holds no state between
     * posts.
     */
    private Notification notification;

    private MessageDao2 messageDao;
    private LiveChannelDao channelDao;


    /**
     * Both DAOs are built on the ORMLite helper returned by OpenHelperManager for
     * RichMediaDbHelper, so they work on the same database.
     */
    public NotifyHandler(Context context) {
        this.context = context;
        notificationManager = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);
        if (messageDao == null) {
            messageDao = new MessageDao2(OpenHelperManager.getHelper(context, RichMediaDbHelper.class));
        }
        if (channelDao == null) {
            channelDao = new LiveChannelDao(OpenHelperManager.getHelper(context, RichMediaDbHelper.class));
        }
    }

    /**
     * Same as the other constructor but also records the reminder time used by setLiveBar.
     */
    public NotifyHandler(Context context, long remindTime) {
        this.remindTime = remindTime;
        this.context = context;
        notificationManager = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);

        if (messageDao == null) {
            messageDao = new MessageDao2(OpenHelperManager.getHelper(context, RichMediaDbHelper.class));
        }
        if (channelDao == null) {
            channelDao = new LiveChannelDao(OpenHelperManager.getHelper(context, RichMediaDbHelper.class));
        }

    }


    /**
     * 按 msg.what 分发处理
     */
    @Override
    public void handleMessage(final Message msg) {

        // MSG_STATUS_BAR expects a MessageBean in msg.obj; every other case casts msg.obj to a
        // JSON String, so a wrong type raises ClassCastException here.
        Logger.debug(TAG, "handleMessage msg.what = " + msg.what);
        switch (msg.what) {
            case MSG_NONE:
                // do nothing
                break;
            case MSG_STATUS_BAR:
                // 没有图片地址时沿用上一次的 imageUrl
                if (msg.obj != null && !TextUtils.isEmpty(((MessageBean) msg.obj).getImgUrl())) {
                    // The imageUrl field keeps the last non-empty URL across messages: after a
                    // bean with URL A, a bean with no URL is shown with image A again.
                    imageUrl = ((MessageBean) msg.obj).getImgUrl();
                }
                loadStatusBar((MessageBean) msg.obj, imageUrl);
                break;
            case MSG_NOTIFICATION_BAR:
                showNotificationBar((String) msg.obj);
                break;
            case MSG_SMS_BAR:
                setSmsStatusBar((String) msg.obj);
                break;
            case MSG_LIVE_BAR:
                // Empty or null JSON is dropped without scheduling anything.
                if (!TextUtils.isEmpty((String) msg.obj)) {
                    setLiveBar((String) msg.obj);
                }
                break;
            case MSG_CANCEL_LIVE_BAR:
                if (!TextUtils.isEmpty((String) msg.obj)) {
                    cancelLiveRemindBar((String) msg.obj);
                }
                break;
            case MSG_LIVE_ALARM:
                setLiveAlarm((String) msg.obj);
                break;
        }
    }

    String imageUrl = null;

    /**
     * 消息定时拉取
     *
     * @param context
     */
    public void setAlarm(Context context) {

        Logger.debug(TAG, "setAlarm");

        // The poll interval is read from the "notify_interval" preference and defaults to 1800000
        // ms (30 minutes); it is also written to AppConfig.syncIntervalMs for other readers.
        SharedPreferences sp = context.getSharedPreferences("notify_interval", Context.MODE_PRIVATE);
        long pollTimeMap = sp.getLong("notify_interval", 1800000);
        AppConfig.syncIntervalMs = pollTimeMap;
        long startTime = SystemClock.elapsedRealtime();
        AlarmManager alarmManager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        PendingIntent operation = PendingIntent.getBroadcast(context, 0,
                new Intent(context, NotifyBroadcastReceiver.class), PendingIntent.FLAG_IMMUTABLE);
        // Cancelling first drops any schedule on an equal PendingIntent, so repeated calls restart
        // the timer from now rather than keeping the old phase.
        alarmManager.cancel(operation);
        // ELAPSED_REALTIME counts from boot and does not wake the device; with the default, the
        // first broadcast comes 30 minutes after this call and then every 30 minutes.
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME,
                startTime + AppConfig.syncIntervalMs, AppConfig.syncIntervalMs,
                operation);

    }


    /**
     * 设置状态栏
     *
     * @param bean
     */
    public void loadStatusBar(final MessageBean bean, String imageUrl) {
        // With no URL the bundled icon is used directly, so no network load is started.
        if (TextUtils.isEmpty(imageUrl)) {
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.icon);
            Bitmap b = BitmapUtils.drawableToBitmap(drawable);
            setStatusBar(bean, b);
            return;
        }
        // setStatusBar runs from the loader callbacks, so the notification appears only after the
        // load ends; a cancelled load calls nothing and no notification is posted.
        ImageLoader.getInstance().loadImage(imageUrl, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                setStatusBar(bean, bitmap);
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason b) {
                // A failed load falls back to the same bundled icon as the empty-URL path, so the
                // message is still shown.
                Drawable drawable = ContextCompat.getDrawable(context, R.drawable.icon);
                Bitmap b1 = BitmapUtils.drawableToBitmap(drawable);
                setStatusBar(bean, b1);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });


    }

    /**
     * Posts a bean that is already parsed; loadStatusBar is the usual caller once the image is
     * ready.
     */
    public void setStatusBar(final MessageBean bean, Bitmap bitmap) {
        Logger.debug(TAG, "---SetStatuesBar json: ");
        if (bean != null) {
            // 插入本地数据库
            messageDao.insert(bean);

            // Show types "1" and "2" are handed to UserSession.showMessage and post no system
            // notification.
            if ("1".equals(bean.getShowType())) {
                UserSession.getInstance().showMessage(bean);
                MyImageView imageView = new MyImageView(context);
                imageView.setImage(bean.getImgUrl());

            } else if ("2".equals(bean.getShowType())) {
                UserSession.getInstance().showMessage(bean);
                TextView textView = new TextView(context);
                textView.setText(bean.getTextMsg());

            } else {
                // Click type 12 schedules live reminder alarms instead of posting a notification
                // now.
                if (bean.getClickType() == 12) {
                    scheduleLiveRemind(bean);
                    return;
                }

                // API 21 and 22 get a separate small icon resource; every other level uses
                // R.drawable.icon.
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
                    notification = new Notification(R.drawable.notification_icon_lollipop,
                            bean.getDescription(),
                            System.currentTimeMillis());
                } else {
                    notification = new Notification(R.drawable.icon,
                            bean.getDescription(),
                            System.currentTimeMillis());
                }

                notification.flags = Notification.FLAG_AUTO_CANCEL;
                notification.defaults |= Notification.DEFAULT_SOUND;
                // The request code is the bean's click type unless type 1 or 3 selects the fixed
                // liveClickType or statusClickType; e.g. a type-3 bean with clickType 7 uses code
                // 23.
                int id = bean.getClickType();
                if (bean.getType() == Integer.valueOf("1")) {
                    id = liveClickType;
                }
                if (bean.getType() == Integer.valueOf("3")) {
                    id = statusClickType;
                }
                Intent intentReceiver = new Intent(context, NotificationReceive.class);
                intentReceiver.putExtra("loginform", TAG);
                intentReceiver.putExtra("static_click", bean);
                intentReceiver.setAction("com.zalvafen.video.vr.NotificationReceive");
                Logger.debug(TAG, "setStatuesBar id:--> " + id);
                // FLAG_UPDATE_CURRENT replaces the extras of an equal pending broadcast, so the
                // newest bean for this request code is what a tap on any of them delivers.
                PendingIntent pendingIntents = PendingIntent.getBroadcast(context, id, intentReceiver, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.notification_base);
                contentView.setImageViewBitmap(R.id.iv_notify, bitmap);
                contentView.setTextViewText(R.id.tv_notify_name, bean.getTitle());
                contentView.setTextViewText(R.id.tv_notify_info, bean.getDescription());
                notification.contentView = contentView;
                notification.contentIntent = pendingIntents;
                // The bean type is the notification id, so a new message of the same type replaces
                // the one already shown.
                notificationManager.notify(bean.getType(), notification);
                NotifyHelper.onNotified();

            }
        }
    }


    public void setLiveBar(String json) {
        Logger.debug(TAG, "SetLiveBar json: " + json);
        MessageBean bean = null;
        try {
            Gson gson = new Gson();
            bean = gson.fromJson(json, MessageBean.class);
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage());
            e.printStackTrace();
        }
        if (bean != null) {
            // The bean is marked with click param "1" and click type 0 and given a fresh database
            // id before it is attached to the alarm intent.
            bean.setClickParam("1");
            bean.setClickType(0);

            //刷新id
            int id = messageDao.nextId();
            bean.setId(id);

            Logger.debug(TAG, "SetLiveBar id:--> " + id);
            int requestId = 0;
            // The request code comes from the stored order for this pid and content id, 0 when
            // none exists; cancelLiveRemind looks up the same value, so both sides build equal
            // PendingIntents. A non-numeric value throws NumberFormatException here.
            String requestIdStr = messageDao.getOrderId(bean.getPid(), bean.getContentId());
            if (!TextUtils.isEmpty(requestIdStr)) {
                requestId = Integer.valueOf(requestIdStr);
            }


            Intent intentReceiver = new Intent(context, NotifyCallAlarm.class);
            intentReceiver.putExtra("loginform", TAG);
            intentReceiver.putExtra("static_click", bean);
            intentReceiver.setAction("com.zalvafen.video.vr.NotifyHandlerProvider");
            PendingIntent pendingIntents = PendingIntent.getBroadcast(context, requestId, intentReceiver, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            // A remind time already in the past is replaced by 0; an RTC alarm set in the past
            // fires immediately, so the reminder is delivered at once.
            if (remindTime < System.currentTimeMillis()) {
                alarmManager.set(AlarmManager.RTC_WAKEUP, 0, pendingIntents);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, remindTime, pendingIntents);
            }

        }
    }

    public void cancelLiveRemindBar(String json) {
        Logger.debug(TAG, "cancletLiveRemindBar json: " + json);
        MessageBean bean = null;
        try {
            Gson gson = new Gson();
            // A parse failure only logs and leaves bean null, so nothing is cancelled.
            bean = gson.fromJson(json, MessageBean.class);
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage());
        }
        if (bean != null) {
            cancelLiveRemind(bean, true);


        }
    }

    /**
     * Cancelling works only if the Intent matches the scheduled one by component and action;
     * extras are not part of PendingIntent matching, so the bean's content does not need to match.
     */
    public void cancelLiveRemind(MessageBean bean, boolean isDeleteDb) {
        Intent intentReceiver = new Intent(context, NotifyCallAlarm.class);
        intentReceiver.putExtra("loginform", TAG);
        intentReceiver.putExtra("static_click", bean);
        intentReceiver.setAction("com.zalvafen.video.vr.NotifyHandlerProvider");
        String requestId = messageDao.getOrderId(bean.getPid(), bean.getContentId());
        Logger.debug(TAG, "cancletLiveRemindBar" + requestId);
        // Without a usable order id there is nothing to match, so the method returns before
        // touching the alarm, the database or the broadcast.
        if (TextUtils.isEmpty(requestId) || requestId.contains("null")) {
            return;
        }
        PendingIntent pendingIntents = PendingIntent.getBroadcast(context, Integer.parseInt(requestId), intentReceiver, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntents);
        //删除本地订数据库
        if (isDeleteDb) {
            // The order row is removed after the alarm is cancelled, using the id already read,
            // because the lookup above needs the row to still exist.
            messageDao.deleteOrder(requestId);
        }
        // An implicit broadcast with this action follows every successful cancel, whether or not
        // the database row was deleted.
        Intent intent = new Intent("com.zalvafen.video.vr.order.live");
        context.sendBroadcast(intent);
    }

    /**
     * Request codes 0, 1 and 2 are fixed, so scheduling another reminder replaces the pending
     * alarms of the previous one for those codes.
     */
    public void scheduleLiveRemind(MessageBean bean) {
        String live_title = null;
        if (channelDao != null) {
            // The title comes from the locally stored live channel; if none is found the bean's
            // live title is set to null.
            LiveChannel liveChannelInfo = channelDao.getLiveChannel(bean.getContentId());
            if (liveChannelInfo != null) {
                live_title = liveChannelInfo.getTitle();
            }
        }
        bean.setLive_title(live_title);
        Intent intentReceiver = new Intent(context, NotifyCallAlarm.class);
        intentReceiver.putExtra("loginform", TAG);
        intentReceiver.setAction("com.zalvafen.video.vr.NotifyHandlerProvider");
        intentReceiver.putExtra("static_click", bean);
        PendingIntent operation = PendingIntent.getBroadcast(context, 0, intentReceiver, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        AlarmManager alarmManager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        String startTime = bean.getStartTime();
        long startTimeS = 0l;
        try {
            // The start time must be "yyyy-MM-dd HH:mm:ss" in the device's default time zone; a
            // failure shows a dialog and returns before any alarm is set.
            startTimeS = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(startTime).getTime();
        } catch (Exception e) {
            new MessageDialog(context).show(bean.getStartTime() + " 解析异常!", 0);
            return;
        }
        // Time 0 is in the past, so request code 0 fires immediately, whatever the start time.
        alarmManager.set(AlarmManager.RTC_WAKEUP, 0, operation);
        // Start between 30 s and 5 min from now gives one alarm 30 s before start: starting at
        // 10:03:00 when it is 10:00:00 fires at 10:02:30.
        if (startTimeS <= System.currentTimeMillis() + 5 * 60 * 1000 && startTimeS >= System.currentTimeMillis() + 30 * 1000) {
            Logger.info(TAG, "提前30秒");
            long NotifyTime = startTimeS - 30 * 1000;
            alarmManager.set(AlarmManager.RTC_WAKEUP, NotifyTime, PendingIntent.getBroadcast(context, 1, intentReceiver, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        } else if (startTimeS > System.currentTimeMillis() + 5 * 60 * 1000) {
            Logger.info(TAG, "提前5分钟30秒");
            // Start more than 5 min away gives two alarms: starting at 10:20:00 when it is
            // 10:00:00 fires at 10:15:00 (code 1) and at 10:19:30 (code 2), since NotifyTimeLast
            // reduces to start minus 30 s.
            long NotifyTime = startTimeS - 5 * 60 * 1000;
            Logger.info(TAG, "NotifyTime-->" + new Date(NotifyTime).toString());
            alarmManager.set(AlarmManager.RTC_WAKEUP, NotifyTime, PendingIntent.getBroadcast(context, 1, intentReceiver, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            PendingIntent operation2 = PendingIntent.getBroadcast(context, 2, intentReceiver, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            long NotifyTimeLast = NotifyTime + 5 * 60 * 1000 - 30 * 1000;
            new Date(NotifyTimeLast);
            alarmManager.set(AlarmManager.RTC_WAKEUP, NotifyTimeLast, operation2);
        } else if (startTimeS < System.currentTimeMillis() + 30 * 1000) {
            // Start less than 30 s away adds no further alarm; only the immediate code-0 alarm is
            // used.
            Logger.info(TAG, "立马发送");
        }
    }

    /**
     * 设置短信提醒条
     */
    @SuppressLint("NewApi")
    public void setSmsStatusBar(String json) {
        Logger.debug(TAG, "setSMSStatuesBar");

        if (json == null || "".equals(json)) {
            return;
        }
        // Everything after the first "[" is split on brackets into at most four parts:
        // "[Title]Body" gives title "Title" and text "Body". The text must directly follow "]",
        // because "[Title][Body]" leaves an empty second part and returns below.
        String[] remoteInfoList = json.substring(json.indexOf("[") + 1).split("\\]|\\[", 4);
        if (remoteInfoList.length < 2 || "".equals(remoteInfoList[0]) || "".equals(remoteInfoList[1])) {
            return;
        }
        NotificationManager tmp = (NotificationManager)
                context.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        // The previous SMS notification is removed first; posting with the same tag and id below
        // replaces it anyway.
        tmp.cancel(TAG, appNameRes);

        // The tap opens LoadingActivity inside the app's own package as a launcher start;
        // FLAG_CANCEL_CURRENT drops the earlier PendingIntent so only the new one stays valid.
        ComponentName componet = new ComponentName(context.getPackageName(), context.getPackageName() + ".ui.activity.LoadingActivity");
        Intent i = new Intent(Intent.ACTION_MAIN).setComponent(componet);
        i.addCategory(Intent.CATEGORY_LAUNCHER);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        i.putExtra("loginform", TAG);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, i,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification notif;
        // Below API 16 there is no Notification.Builder, so setLatestEventInfo is called through
        // reflection and any reflection error is only printed.
        if (Build.VERSION.SDK_INT < 16) {
            notif = new Notification(R.drawable.icon, remoteInfoList[1],
                    System.currentTimeMillis());
            notif.flags = Notification.FLAG_AUTO_CANCEL;
            try {
                Notification.class.getMethod("setLatestEventInfo", Context.class,
                                CharSequence.class, CharSequence.class, PendingIntent.class)
                        .invoke(notif, context, remoteInfoList[0], remoteInfoList[1], contentIntent);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        } else {
            notif = new Notification.Builder(context).setAutoCancel(true)
                    .setContentTitle(remoteInfoList[0])
                    .setContentText(remoteInfoList[1])
                    .setContentIntent(contentIntent)
                    .setSmallIcon(R.drawable.icon)
                    .setWhen(System.currentTimeMillis()).build();
        }
        tmp.notify(TAG, appNameRes, notif);

    }

    /**
     * Builds the same kind of layout as setStatusBar but without an image, without storing the
     * bean and always with request code notificationClickType (24); parse or posting errors are
     * logged and swallowed.
     */
    private void showNotificationBar(String json) {
        try {
            MessageBean bean = new Gson().fromJson(json, MessageBean.class);
            if (bean != null) {
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
                    notification = new Notification(R.drawable.notification_icon_lollipop,
                            bean.getDescription(),
                            System.currentTimeMillis());
                } else {
                    notification = new Notification(R.drawable.icon,
                            bean.getDescription(),
                            System.currentTimeMillis());
                }
                notification.flags = Notification.FLAG_AUTO_CANCEL;
                notification.defaults |= Notification.DEFAULT_SOUND;
                int id = notificationClickType;

                Intent intentReceiver = new Intent(context, NotificationReceive.class);
                intentReceiver.putExtra("static_click", bean);
                intentReceiver.setAction("com.zalvafen.video.vr.NotificationReceive");
                PendingIntent pendingIntents = PendingIntent.getBroadcast(context, id, intentReceiver, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.notification_base);
                contentView.setTextViewText(R.id.tv_notify_name, bean.getTitle());
                contentView.setTextViewText(R.id.tv_notify_info, bean.getDescription());
                notification.contentView = contentView;
                notification.contentIntent = pendingIntents;
                // As in setStatusBar, the bean type is the notification id, so these notifications
                // and status notifications of the same type replace each other.
                notificationManager.notify(bean.getType(), notification);

            }
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage());
        }


    }


    /**
     * Uses the same receiver, action and request code 0 as the immediate alarm in
     * scheduleLiveRemind, so the two share one PendingIntent and each replaces the other's pending
     * alarm.
     */
    private void setLiveAlarm(String json) {
        try {
            MessageBean bean = new Gson().fromJson(json, MessageBean.class);
            if (bean != null) {

                Intent intentReceiver = new Intent(context, NotifyCallAlarm.class);
                intentReceiver.setAction("com.zalvafen.video.vr.NotifyHandlerProvider");
                intentReceiver.putExtra("static_click", bean);
                PendingIntent pendingIntents = PendingIntent.getBroadcast(context, 0, intentReceiver, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                //设置定时
                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                Calendar calendar = Calendar.getInstance();
                // The date moves two days ahead and the time is set to 11:55:00 local: called on
                // Monday at 20:00 it fires Wednesday at 11:55:00 (milliseconds keep the current
                // value).
                calendar.add(calendar.DATE, 2);
                calendar.set(Calendar.HOUR_OF_DAY, 11);
                calendar.set(Calendar.MINUTE, 55);
                calendar.set(Calendar.SECOND, 0);
                alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntents);
            }
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage());
        }


    }

}
