/*
 * Robolectric tests for the live recommendation rows and the reminder notification receiver.
 * Booking from a row stores a reminder, schedules an alarm three minutes before the start and
 * opens the live screen. The alarm's notification opens the app, and a second press removes the
 * alarm and the stored reminder. A recycled row must not keep the old item's taps, and a notice
 * notification opens the notice screen. setUp clears stored messages, so each test starts with no
 * reminders.
 */
package com.zalvafen.video.vr.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalvafen.video.ikanvr.R;
import com.zalvafen.video.vr.AccountTestSupport;
import com.zalvafen.video.vr.LiveNotificationsActivity;
import com.zalvafen.video.vr.beans.InfoTitle;
import com.zalvafen.video.vr.beans.MessageBean;
import com.zalvafen.video.vr.beans.RecommendData;
import com.zalvafen.video.vr.beans.staticbean.StaticBean;
import com.zalvafen.video.vr.broadcast.NotificationReceive;
import com.zalvafen.video.vr.db.MessageDao;
import com.zalvafen.video.vr.ui.activity.LoadingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LiveRecommendAdapterTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Built per test instance; JUnit makes a new instance for every test, so each test reads the
	 * alarms of its own run.
	 */
	private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

	@Before
	public void setUp() throws Exception {
		AccountTestSupport.clearMessages();
	}

	/**
	 * A live with the given start and a two-hour end (7200000 ms), both formatted to whole
	 * seconds.
	 */
	static RecommendData upcomingLive(long start) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		RecommendData data = new RecommendData();
		data.setContentId("l301");
		data.setTitle("跨年晚会");
		data.setLiveName("综艺频道");
		data.setClickType(StaticBean.CLICK_TYPE_LIVE);
		data.setStartTime(format.format(new Date(start)));
		data.setEndTime(format.format(new Date(start + 7200000)));
		return data;
	}

	@Test
	public void bookReminderNotifyTapThenCancel() throws Exception {
		// The time one day ahead, cut to a whole second because the start string drops
		// milliseconds. With 1000.7 s now, start is (1000 + 86400) * 1000 = 87400000 ms, so the
		// alarm time can be compared exactly.
		long start = (System.currentTimeMillis() / 1000 + 86400) * 1000;
		RecommendData data = upcomingLive(start);
		LiveRecommendAdapter adapter = new LiveRecommendAdapter(app, Collections.singletonList(data), null, "测试");
		View row = adapter.getView(0, null, new FrameLayout(app));
		TextView button = (TextView) row.findViewById(R.id.home_variety_bt);
		assertEquals(app.getString(R.string.home_book_tixing), button.getText().toString());

		row.performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(app.getString(R.string.new_vision_remove_remind), button.getText().toString());
		// booking also opens the live's screen
		assertEquals("com.zalvafen.video.vr.LiveInteractActivity",
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		// The stored reminder is keyed by this text and the content id.
		String text = data.getStartTime() + "直播：" + data.getTitle();
		assertTrue(MessageDao.hasReminder(app, text, "l301"));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		// The alarm fires three minutes, 180000 ms, before the start.
		assertEquals(start - 3 * 60 * 1000, alarm.triggerAtTime);

		// at its time the reminder shows as a notification, whose tap opens the app
		alarm.operation.send();
		ShadowLooper.idleMainLooper();
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> shown = shadowOf(manager).getAllNotifications();
		assertEquals(1, shown.size());
		assertEquals("直播提醒：综艺频道 - 跨年晚会", shadowOf(shown.get(0)).getContentTitle().toString());
		shown.get(0).contentIntent.send();
		ShadowLooper.idleMainLooper();
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(LoadingActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("l301", ((MessageBean) opened.getSerializableExtra("static_click")).getContentId());

		// a second press cancels: the alarm and the stored reminder go
		adapter.getView(0, row, null).performClick();
		ShadowLooper.idleMainLooper();
		assertNull(alarms.getNextScheduledAlarm());
		assertFalse(MessageDao.hasReminder(app, text, "l301"));
		assertEquals(app.getString(R.string.home_book_tixing), button.getText().toString());
	}

	/** A row recycled from an upcoming live with a cover target to a live now keeps no tap of the old item. */
	@Test
	public void aRecycledRowKeepsNoTapOfItsPreviousItem() {
		// The first item is upcoming and carries cover click fields; the second started an hour
		// ago, so it is live now.
		long start = System.currentTimeMillis() + 86400000;
		RecommendData upcoming = new Gson().fromJson("{\"contentId\":\"l302\",\"title\":\"新年音乐会\","
				+ "\"coverClickType\":0,\"coverParam\":\"l302\"}", RecommendData.class);
		upcoming.setStartTime(upcomingLive(start).getStartTime());
		upcoming.setEndTime(upcomingLive(start).getEndTime());
		LiveRecommendAdapter adapter = new LiveRecommendAdapter(app,
				Arrays.asList(upcoming, upcomingLive(System.currentTimeMillis() - 3600000)), null, "测试");
		// The row built for the first item is reused for the second, as list recycling would.
		View row = adapter.getView(1, adapter.getView(0, null, new FrameLayout(app)), null);
		assertFalse(row.findViewById(R.id.v_top_lay).hasOnClickListeners());
		assertFalse(row.findViewById(R.id.home_variety_bt).hasOnClickListeners());
	}

	@Test
	public void noticeNotificationOpensTheNoticeScreen() {
		MessageBean notice = new MessageBean();
		notice.setType(NotificationReceive.TYPE_NOTICE);
		notice.setTitle("跨年晚会直播提醒");
		notice.setClickParam("/clt4/4G/notice/live/index.json");
		// The receiver is called directly with the notice carried under "static_click".
		new NotificationReceive().onReceive(app, new Intent(NotificationReceive.ACTION).putExtra("static_click", notice));
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(LiveNotificationsActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("/clt4/4G/notice/live/index.json",
				((InfoTitle) opened.getParcelableExtra("ACTION_NOTIFICATION")).getClickParam());
	}
}
