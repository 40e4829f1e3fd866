/*
 * Runs the screens' shared helpers under Robolectric and pins down their results. These cover
 * live-state codes from start and end times set a whole number of hours from now, time and size
 * formats, the login check's dialog and the activity it starts, URL parameters, version and
 * language rules, list sizing, schedule rows, and conversions between beans and bundles. Login
 * state lives in the UserSession singleton, so the @After method clears it after each test to keep
 * one test's token or login from reaching the next.
 */
package com.zalvafen.video.vr.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvafen.video.vr.LoginAndRegisterActivity;
import com.zalvafen.video.vr.beans.LiveScheduleInfo;
import com.zalvafen.video.vr.beans.MessageBean;
import com.zalvafen.video.vr.beans.ProgramEntity;
import com.zalvafen.video.vr.beans.RecommendData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MiscUtilsTest {

	/**
	 * Formats the current clock plus the offset as yyyy-MM-dd HH:mm:ss, so at(HOUR) is an hour
	 * ahead and at(-HOUR) an hour ago whenever the test runs.
	 */
	static String at(long offsetMs) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + offsetMs));
	}

	/**
	 * One hour in milliseconds. The L suffix makes the product a long, so multiples such as 2 *
	 * HOUR stay long too.
	 */
	static final long HOUR = 3600 * 1000L;

	/** The button of the dialog's view tree that shows the text. */
	static Button button(View view, String text) {
		// Compares with contentEquals because getText returns a CharSequence. The search is depth
		// first, so the first match in child order wins, and null means no button in the tree
		// shows that text.
		if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
			return (Button) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				Button b = button(((ViewGroup) view).getChildAt(i), text);
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}

	@After
	public void logout() {
		// Clears the shared session after every test, since the setLoggedIn and setToken calls
		// below would otherwise carry over to later tests in the same process.
		UserSession.getInstance().clear();
	}

	@Test
	public void liveStateOfAnItemFollowsItsStartAndEnd() {
		// getLiveType: 2 upcoming, 1 live, 0 recorded, 5 no times
		assertEquals(2, MiscUtils.getLiveType(at(HOUR), at(2 * HOUR)));
		assertEquals(1, MiscUtils.getLiveType(at(-HOUR), at(HOUR)));
		assertEquals(0, MiscUtils.getLiveType(at(-2 * HOUR), at(-HOUR)));
		assertEquals(5, MiscUtils.getLiveType("", null));
		// getLiveTypeCode's own table: 5 upcoming, 3 live, 2 ended; a missing time is 3
		assertEquals(5, MiscUtils.getLiveTypeCode(at(HOUR), at(2 * HOUR)));
		assertEquals(3, MiscUtils.getLiveTypeCode(at(-HOUR), at(HOUR)));
		assertEquals(2, MiscUtils.getLiveTypeCode(at(-2 * HOUR), at(-HOUR)));
		// A missing end time gives 3 even though the start is an hour ahead, which alone would
		// give 5. The missing-time case therefore outranks the upcoming one.
		assertEquals(3, MiscUtils.getLiveTypeCode(at(HOUR), ""));
	}

	@Test
	public void liveStateRules() {
		// one time alone is tested; an unparsable time is neither ahead nor past
		assertEquals(0, MiscUtils.getLiveType("", at(-HOUR)));
		// Two strings that don't parse give 1, live, because neither the upcoming nor the recorded
		// test passes. Empty or null times would have given 5 instead.
		assertEquals(1, MiscUtils.getLiveType("5月19日", "soon"));
		assertFalse(TimeUtils.isFuture("not a time"));
		assertFalse(TimeUtils.isPast(null));
		// upcoming wins over ended when the data is contradictory
		assertEquals(2, MiscUtils.getLiveType(at(HOUR), at(-HOUR)));
	}

	@Test
	public void timesAndSizesAreFormatted() {
		// Only the start's month, day, hour and minute appear; the end's time is not in the
		// expected text.
		assertEquals("05月09日 08:05", MiscUtils.formatTimeRange("2016-05-09 08:05:00", "2016-05-09 09:00:00"));
		// An unparsable start gives this fixed fallback text instead of an exception.
		assertEquals("** -  **", MiscUtils.formatTimeRange("bad", "2016-05-09 09:00:00"));
		// Zero prints with no digit before the point.
		assertEquals(".00B", MiscUtils.formatFileSize(0));
		// 1536 / 1024 = 1.5, printed with two decimals and the K unit.
		assertEquals("1.50K", MiscUtils.formatFileSize(1536));
		// Each unit step is a factor of 1024: 2 * 1048576 bytes is 2.00M, and 1073741824 bytes is
		// exactly 1.00G.
		assertEquals("2.00M", MiscUtils.formatFileSize(2 * 1048576));
		assertEquals("1.00G", MiscUtils.formatFileSize(1073741824));
		// 3665 s is 1 h + 1 min + 5 s, giving 01:01:05. For 125 s (2 min 5 s), formatDuration
		// drops the hours and formatSeconds drops the colon, while formatCountdown keeps all three
		// parts with no colons.
		assertEquals("01:01:05", TimeUtils.formatTime(3665));
		assertEquals("02:05", TimeUtils.formatDuration(125));
		assertEquals("0205", TimeUtils.formatSeconds(125));
		assertEquals("010105", TimeUtils.formatCountdown(3665));
		// toSeconds reverses formatTime: 1 * 3600 + 1 * 60 + 5 = 3665.
		assertEquals(3665, TimeUtils.toSeconds("01:01:05"));
		// 30 of 60 is half, printed as a whole number with a percent sign.
		assertEquals("50%", TimeUtils.formatPercent(30d, 60d));
	}

	@Test
	public void loginCheckAsksLoggedOutUsersToLogInAndCarriesTheBundle() {
		// setup() creates, starts and resumes the activity, so the helper has a window to show its
		// dialog on.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Bundle bundle = new Bundle();
		bundle.putString("contentId", "c1");
		// No one is logged in, so the check returns false and shows a dialog instead.
		assertFalse(MiscUtils.checkLoginWithBundle(activity, bundle));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The register-or-login button is found by its string resource text. Its click must close
		// the dialog and start the login screen.
		button(dialog.getWindow().getDecorView(), activity.getString(com.zalvafen.video.ikanvr.R.string.register_login))
				.performClick();
		assertFalse(dialog.isShowing());
		// Robolectric records activities started through the application. The next one must be the
		// login screen, with the bundle's contentId copied into its extras.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LoginAndRegisterActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("c1", intent.getStringExtra("contentId"));
		// The flag is tested by masking, so other flags may also be set alongside
		// FLAG_ACTIVITY_NEW_TASK.
		assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	@Test
	public void loginCheckRules() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// closing the dialog opens nothing
		assertFalse(MiscUtils.checkLoginOrShowDialog(activity));
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The close button is found by its × text. After its click the dialog is gone and the
		// started-activity queue is empty.
		button(dialog.getWindow().getDecorView(), "×").performClick();
		assertFalse(dialog.isShowing());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// a logged-in user passes without a dialog
		UserSession.getInstance().setLoggedIn(true);
		// Once the session says logged in, both checks return true.
		assertTrue(MiscUtils.checkLoginWithBundle(activity, new Bundle()));
		assertTrue(MiscUtils.checkLoginOrShowDialog(activity));
		// The latest dialog is still the one from the first check, which proves neither logged-in
		// check showed a new one.
		assertEquals(dialog, ShadowDialog.getLatestDialog());
	}

	@Test
	public void urlsGetTheCommonParameters() {
		// The token holds a space, which the expected URL carries as "+", so the values are
		// form-encoded.
		UserSession.getInstance().setToken("t 1");
		assertEquals("http://h/p?appid=YOUR_APP_ID&token=t+1&devid=000001&version=1.0",
				MiscUtils.appendCommonParams(RuntimeEnvironment.getApplication(), "http://h/p"));
		UserSession.getInstance().setToken(null);
		// A null token is written as the word null. A URL that already has a query is extended
		// with & rather than a second ?, and the recommend id sits between devid and version.
		assertEquals("http://h/p?a=1&appid=YOUR_APP_ID&token=null&devid=000001&recommendid=r9&version=1.0",
				MiscUtils.appendRecommendParams(RuntimeEnvironment.getApplication(), "http://h/p?a=1", "r9", 1));
		// A null URL gives an empty string rather than an exception.
		assertEquals("", MiscUtils.appendCommonParams(RuntimeEnvironment.getApplication(), null));
	}

	@Test
	public void smallRulesOfTheScreensHelpers() throws Exception {
		// versions: the first three parts compared as numbers against 1.0
		assertTrue(MiscUtils.isVersionNewer(RuntimeEnvironment.getApplication(), "1.10"));
		// 1.10 beats 1.0 because parts compare as numbers (10 > 0), not as text. 2 wins on its
		// first part alone.
		assertTrue(MiscUtils.isVersionNewer(RuntimeEnvironment.getApplication(), "2"));
		// an equal prefix of another length is not newer
		assertFalse(MiscUtils.isVersionNewer(RuntimeEnvironment.getApplication(), "1.0.1"));
		// 0.9.9 loses on its first part, and an equal version is not newer.
		assertFalse(MiscUtils.isVersionNewer(RuntimeEnvironment.getApplication(), "0.9.9"));
		assertFalse(MiscUtils.isVersionNewer(RuntimeEnvironment.getApplication(), "1.0"));
		// a click within 2 s of the last accepted one is rapid
		MiscUtils.isRapidClick();
		Thread.sleep(20);
		assertTrue(MiscUtils.isRapidClick());
		// the API language: English 3, zh-TW 2, other Chinese 1
		assertEquals("3", MiscUtils.getLanguageCode(RuntimeEnvironment.getApplication()));
		RuntimeEnvironment.setQualifiers("zh-rTW");
		assertEquals("2", MiscUtils.getLanguageCode(RuntimeEnvironment.getApplication()));
		RuntimeEnvironment.setQualifiers("zh-rCN");
		assertEquals("1", MiscUtils.getLanguageCode(RuntimeEnvironment.getApplication()));
		// The escape's backslash is doubled so Java leaves it as six characters of text for the
		// helper to turn into one.
		assertEquals("a中b", MiscUtils.decodeUnicodeEscapes("a\\u4e2db"));
		// The text between the template's fixed parts around the xxxx run is returned, and the
		// spaces around the message are ignored. The next case, with a single character between
		// the markers, gives an empty result.
		assertEquals("A1b2", MiscUtils.extractBetweenMarkers(" 验证码A1b2，请勿泄露 ", "验证码xxxx，请勿泄露"));
		assertEquals("", MiscUtils.extractBetweenMarkers("验证码A，请勿泄露", "验证码xxxx，请勿泄露"));
		// The name is everything after the last slash, query string included; a URL ending in a
		// slash gives an empty name.
		assertEquals("f.mp4?x=1", MiscUtils.getFileName("http://h/a/f.mp4?x=1"));
		assertEquals("", MiscUtils.getFileName("http://h/a/"));
		// These two ids fix one case on each side of the whitelist.
		assertTrue(MiscUtils.isChannelIdWhitelisted("1000000058"));
		assertFalse(MiscUtils.isChannelIdWhitelisted("1000000001"));
	}

	@Test
	public void listHeightIsItsRowsAndDividers() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ListView list = new ListView(activity);
		// The starting height of 10 is there only so the helper has layout params to overwrite.
		list.setLayoutParams(new ViewGroup.LayoutParams(100, 10));
		list.setDividerHeight(2);
		// Resource id 0 is never inflated, because getView is overridden to build each row as a
		// 40-pixel TextView.
		list.setAdapter(new ArrayAdapter<String>(activity, 0, Arrays.asList("a", "b", "c")) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView v = new TextView(getContext());
				v.setHeight(40);
				return v;
			}
		});
		MiscUtils.setListViewHeight(list);
		// Three rows of 40 plus a divider between each pair (two dividers of 2) give 124; there is
		// one divider fewer than rows.
		assertEquals(3 * 40 + 2 * 2, list.getLayoutParams().height);
	}

	@Test
	public void liveScheduleTakesThePrecedingProgrammeAsReplay() throws Exception {
		// Only the content id is set; it links the channel to the schedule entries carrying the
		// same id.
		ProgramEntity.ProgramVideoBean.ProgramVideo channel = new ProgramEntity.ProgramVideoBean.ProgramVideo();
		channel.setContentId("L1");
		List<LiveScheduleInfo> schedule = new ArrayList<LiveScheduleInfo>();
		schedule.add(programme("L1", "replay", at(-2 * HOUR), at(-HOUR)));
		schedule.add(programme("L1", "now", at(-HOUR), at(HOUR)));
		// The schedule is passed as a copy, so any change the helper makes to that list doesn't
		// reach schedule, which the assertions read.
		List<LiveScheduleInfo> rows = MiscUtils.buildLiveSchedule(RuntimeEnvironment.getApplication(),
				Arrays.asList(channel), new ArrayList<LiveScheduleInfo>(schedule));
		// With a live programme present, the rows are the one that ended an hour ago, as replay,
		// and then the live one, in that order.
		assertEquals(Arrays.asList(schedule.get(0), schedule.get(1)), rows);
		// no live programme: two placeholder rows
		schedule.remove(1);
		rows = MiscUtils.buildLiveSchedule(RuntimeEnvironment.getApplication(), Arrays.asList(channel),
				new ArrayList<LiveScheduleInfo>(schedule));
		// Without a live programme, two rows still come back. The first carries the channel's
		// content id, and the second a fixed title, trailing space included, that is matched
		// exactly.
		assertEquals(2, rows.size());
		assertEquals("暂时没有回看节目 ", rows.get(1).getTitle());
		assertEquals("L1", rows.get(0).getContentId());
	}

	static LiveScheduleInfo programme(String id, String title, String start, String end) throws Exception {
		// Gson fills the times from the JSON names startTime and endTime, while the id and title
		// go through setters.
		LiveScheduleInfo info = new com.google.gson.Gson().fromJson(
				"{\"startTime\":\"" + start + "\",\"endTime\":\"" + end + "\"}", LiveScheduleInfo.class);
		info.setContentId(id);
		info.setTitle(title);
		return info;
	}

	@Test
	public void itemsBecomeBundlesWithTheirLiveStateAndFreeItemsAreFiltered() {
		com.google.gson.Gson gson = new com.google.gson.Gson();
		// The start text is kept so the bundle's startTime can be compared with the exact string.
		String start = at(-HOUR);
		RecommendData live = gson.fromJson("{\"clickType\":0,\"clickParam\":\"0\",\"contentId\":\"L1\","
				+ "\"title\":\"News\",\"starttime\":\"" + start + "\",\"endtime\":\"" + at(HOUR) + "\"}",
				RecommendData.class);
		// Only clickType and clickParam are set. With clickParam 1 instead of 0, this item is the
		// one filterFreeRecommend drops.
		RecommendData paid = gson.fromJson("{\"clickType\":0,\"clickParam\":\"1\"}", RecommendData.class);
		// The times are an hour ago and an hour ahead, so the live state is 1. recommendToBundle
		// also stores it on the item, as getLiveType on live shows.
		Bundle bundle = MiscUtils.recommendToBundle(live);
		assertEquals(1, bundle.getInt("liveType"));
		assertEquals(1, live.getLiveType());
		// The content id goes into the bundle under both liveId and contentId.
		assertEquals("L1", bundle.getString("liveId"));
		assertEquals("L1", bundle.getString("contentId"));
		assertEquals("News", bundle.getString("title"));
		assertEquals(start, bundle.getString("startTime"));
		// A null item gives an empty bundle rather than null.
		assertTrue(MiscUtils.recommendToBundle(null).isEmpty());
		assertEquals(Arrays.asList(live), MiscUtils.filterFreeRecommend(Arrays.asList(paid, live)));
	}

	@Test
	public void messagesLotteriesAndPlayLogsKeepTheirFields() throws Exception {
		Bundle bundle = new Bundle();
		// Only liveId is set, with no contentId, to exercise the fallback.
		bundle.putInt("type", 2);
		bundle.putString("liveId", "L1");
		bundle.putString("title", "直播提醒");
		bundle.putString("pushId", "p9");
		MessageBean message = MiscUtils.bundleToMessage(bundle);
		// contentId falls back to liveId, and the way back writes it under both keys
		assertEquals("L1", message.getContentId());
		Bundle back = MiscUtils.messageToBundle(message);
		assertEquals("L1", back.getString("contentId"));
		assertEquals("L1", back.getString("liveId"));
		assertEquals(2, back.getInt("type"));
		assertEquals("p9", back.getString("pushId"));
		// the lottery list is read from "info"; no info gives null
		assertEquals(2, MiscUtils.parseLotteryList("{\"info\":[{\"prizeToken\":\"a\"},{\"prizeToken\":\"b\"}]}").size());
		assertNull(MiscUtils.parseLotteryList("{\"code\":0}"));
		assertNull(MiscUtils.parseLotteryList(""));
		// the play log has 22 fields, the token twice and the content id at 17
		UserSession.getInstance().setToken("tk");
		// The limit of -1 keeps trailing empty fields, so the count of 22 includes blank ones.
		String[] fields = MiscUtils.buildVideoPlayLog(RuntimeEnvironment.getApplication(), "c7", "hd", "p1", "play")
				.split("\\|", -1);
		assertEquals(22, fields.length);
		// Indexes start at 0: the token fills the 12th and 13th fields, index 16 is the 17th
		// field, and index 21, the last, holds the action passed in.
		assertEquals("tk", fields[11]);
		assertEquals("tk", fields[12]);
		assertEquals("c7", fields[16]);
		assertEquals("play", fields[21]);
	}
}
