/*
 * Checks NotifyHandler and the message tables: reminder rows written through MessageDao are looked
 * up through MessageDao2 and by reminder key, alarms are set through AlarmManager and read back
 * from its shadow, and the poll broadcast turns messages from the local ContentServer into a
 * notification and a stored row. setUp clears stored messages so each test starts from empty
 * tables. reminder builds a live-reminder MessageBean whose fixed description is the text the key
 * lookups match against.
 */
package com.zalvafen.video.vr.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.zalvafen.stubs.server.ContentServer;
import com.zalvafen.video.vr.AccountTestSupport;
import com.zalvafen.video.vr.beans.MessageBean;
import com.zalvafen.video.vr.broadcast.NotifyBroadcastReceiver;
import com.zalvafen.video.vr.config.AppConfig;
import com.zalvafen.video.vr.db.MessageDao;
import com.zalvafen.video.vr.db.MessageDao2;
import com.zalvafen.video.vr.db.RichMediaDbHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class NotifyHandlerTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Shadow of the app's AlarmManager, read for the alarms the handler sets.
	 */
	private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

	@Before
	public void setUp() throws Exception {
		AccountTestSupport.clearMessages();
	}

	private static MessageBean reminder(int id, String contentId, String time) {
		MessageBean bean = new MessageBean();
		bean.setId(id);
		bean.setType(MessageDao2.TYPE_LIVE_REMINDER);
		bean.setContentId(contentId);
		bean.setDescription("2026-12-31 20:00:00直播：跨年晚会");
		bean.setTime(time);
		return bean;
	}

	@Test
	public void reminderKeyAndOrderIdReachTheRowsMessageDaoWrote() {
		// The bean's id is expected back as the order id and its time as the reminder key.
		MessageDao.insert(app, reminder(7, "l301", "1765900000000"));
		MessageDao2 dao2 = new MessageDao2(OpenHelperManager.getHelper(app, RichMediaDbHelper.class));
		// A null first argument with content l301 finds order id "7"; a first argument of p9, or
		// content l302, finds nothing.
		assertEquals("7", dao2.getOrderId(null, "l301"));
		assertNull(dao2.getOrderId("p9", "l301"));
		assertNull(dao2.getOrderId(null, "l302"));
		String text = "2026-12-31 20:00:00直播：跨年晚会";
		// The key is found by description text plus content id; the same text with another start
		// time gives null.
		assertEquals("1765900000000", MessageDao.getReminderKey(app, text, "l301"));
		assertNull(MessageDao.getReminderKey(app, "2026-12-31 21:00:00直播：跨年晚会", "l301"));
		// Deleting by key removes the row from both lookups: hasReminder turns false and
		// MessageDao2 no longer finds the order id.
		assertTrue(MessageDao.deleteReminder(app, "1765900000000"));
		assertFalse(MessageDao.hasReminder(app, text, "l301"));
		assertNull(dao2.getOrderId(null, "l301"));
	}

	@Test
	public void alarmIsAtTheRemindTimeOrAtOnceWhenPast() {
		MessageDao.insert(app, reminder(7, "l301", "1"));
		long future = System.currentTimeMillis() + 3600000;
		// For a type 2 message about l301, setLiveBar sets the alarm at the time the handler was
		// built with.
		new NotifyHandler(app, future).setLiveBar("{\"type\":2,\"contentId\":\"l301\"}");
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertEquals(future, alarm.triggerAtTime);
		// the reminder's order id names the alarm, so cancelling finds it
		assertEquals(7, shadowOf(alarm.operation).getRequestCode());
		// A bean with id 0 but content l301 still cancels the alarm whose request code is 7.
		new NotifyHandler(app, 0).cancelLiveRemind(reminder(0, "l301", "1"), true);
		assertNull(alarms.getNextScheduledAlarm());

		// A remind time already a second past gives trigger time 0, which AlarmManager treats as
		// due at once.
		new NotifyHandler(app, System.currentTimeMillis() - 1000).setLiveBar("{\"type\":2,\"contentId\":\"l302\"}");
		assertEquals(0, alarms.getNextScheduledAlarm().triggerAtTime);
	}

	/** A live two minutes ahead is reminded once, 30 s before it starts. */
	@Test
	public void aLiveTwoMinutesAheadIsRemindedThirtySecondsBefore() throws Exception {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Start time 120000 ms ahead, formatted to whole seconds.
		String start = format.format(new Date(System.currentTimeMillis() + 120000));
		MessageBean bean = reminder(8, "l303", "1");
		bean.setClickType(12);
		bean.setStartTime(start);
		new NotifyHandler(app).scheduleLiveRemind(bean);
		Long remindAt = null;
		// Several alarms may be set; the reminder is the one with request code 1.
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			if (shadowOf(alarm.operation).getRequestCode() == 1) {
				remindAt = alarm.triggerAtTime;
			}
		}
		// Expected trigger is the parsed start minus 30000 ms; comparing against the parsed string
		// rather than the clock value keeps the dropped milliseconds out of the comparison.
		assertEquals(Long.valueOf(format.parse(start).getTime() - 30000), remindAt);
	}

	@Test
	public void pollRepeatsAtTheStoredIntervalAndShowsNewMessages() throws Exception {
		new NotifyHandler(app).setAlarm(app);
		// With no interval stored the poll repeats every 1800000 ms, that is 30 minutes.
		assertEquals(1800000, alarms.getNextScheduledAlarm().interval);
		app.getSharedPreferences("notify_interval", Context.MODE_PRIVATE).edit().putLong("notify_interval", 600000).commit();
		// After 600000 is stored, setting the alarm again replaces the existing one instead of
		// adding a second, and AppConfig.syncIntervalMs takes the new value.
		new NotifyHandler(app).setAlarm(app);
		assertEquals(1, alarms.getScheduledAlarms().size());
		assertEquals(600000, alarms.getNextScheduledAlarm().interval);
		assertEquals(600000, AppConfig.syncIntervalMs);

		ContentServer server = ContentServer.start();
		try {
			// The receiver's poll fetches from the server; the wait ends once any notification is
			// posted, after which exactly one message row must be stored.
			new NotifyBroadcastReceiver().onReceive(app, new Intent());
			final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
			AccountTestSupport.waitFor(new AccountTestSupport.Check() {
				public boolean done() {
					return !shadowOf(manager).getAllNotifications().isEmpty();
				}
			});
			assertEquals(1, new MessageDao2(OpenHelperManager.getHelper(app, RichMediaDbHelper.class)).getMessageCount());
		} finally {
			// Stopped in finally so a failed assertion does not leave this server running.
			server.stop();
		}
	}
}
