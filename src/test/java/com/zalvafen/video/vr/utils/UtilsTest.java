/*
 * Checks smaller utilities under Robolectric: a shared string list, the thread-count cap, date
 * labels by how long ago a time lies, shell commands run in one session, and formatted toasts.
 * StringStore is a process-wide singleton, so its test counts from the size it finds rather than
 * from zero.
 */
package com.zalvafen.video.vr.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	@Test
	public void stringStoreIsSharedAndGivesNullPastTheEnd() {
		StringStore store = StringStore.getInstance();
		int start = store.size();
		store.add("a");
		assertSame(store, StringStore.getInstance());
		assertEquals("a", store.get(start));
		// Reading one past the last element gives null instead of throwing.
		assertNull(store.get(start + 1));
	}

	@Test
	public void threadPoolSizeIsProcessorsTimesTwoPlusOneCapped() {
		// Twice the processors plus one, so 4 processors give 9. A request of 1000 is cut down to
		// that, while 3 is already under it and kept.
		int expected = Runtime.getRuntime().availableProcessors() * 2 + 1;
		assertEquals(expected, ThreadPoolSizer.limitThreadCount(1000));
		assertEquals(3, ThreadPoolSizer.limitThreadCount(3));
		assertTrue(ThreadPoolSizer.DEFAULT_THREAD_COUNT <= 8);
	}

	@Test
	public void dateLabelsByDayBands() throws Exception {
		long day = 24L * 60 * 60 * 1000;
		long now = System.currentTimeMillis();
		// A time one day ahead still gets the first band's label.
		assertEquals("今天", DateUtil.getDateLabel(DateUtil.formatTime(now + day)));
		assertEquals("一周内", DateUtil.getDateLabel(DateUtil.formatTime(now - 3 * day)));
		assertEquals("一周前", DateUtil.getDateLabel(DateUtil.formatTime(now - 20 * day)));
		assertEquals("一个月前", DateUtil.getDateLabel(DateUtil.formatTime(now - 60 * day)));
		assertEquals("三个月前", DateUtil.getDateLabel(DateUtil.formatTime(now - 100 * day)));
		// A time that doesn't parse gives null rather than a label.
		assertNull(DateUtil.getDateLabel("not a time"));
		Date lateEvening = DateUtil.DATE_TIME_FORMAT.parse("2020-01-01 23:59:00");
		Date nextMorning = DateUtil.DATE_TIME_FORMAT.parse("2020-01-02 00:01:00");
		// Two minutes apart across midnight count as one day, so days are counted by calendar
		// date, not by full 24-hour spans. Swapping the arguments gives a negative count.
		assertEquals(1, DateUtil.daysBetween(lateEvening, nextMorning));
		assertEquals(-1, DateUtil.daysBetween(nextMorning, lateEvening));
	}

	@Test
	public void shellRunsCommandsInOneSession() {
		// X set by the first command is seen by the third, so all commands share one shell. Output
		// lines are joined with no separator, and the null entry adds no output.
		ShellUtils.CommandResult result = ShellUtils.runCommands(new String[]{"X=joined", null, "echo $X", "echo two"}, false);
		assertEquals(0, result.exitCode);
		assertEquals("joinedtwo", result.successMsg);
		// A null command array gives exit code -1 and no output.
		ShellUtils.CommandResult none = ShellUtils.runCommands((String[]) null, false);
		assertEquals(-1, none.exitCode);
		assertNull(none.successMsg);
		// The shell's exit status comes back as exitCode.
		assertEquals(3, ShellUtils.runCommand("exit 3", false, false).exitCode);
	}

	/** Output larger than the pipe holds is read while the shell runs, kept or not. */
	@Test(timeout = 30000)
	public void shellWithLongOutputEnds() {
		ShellUtils.CommandResult result = ShellUtils.runCommand("seq 1 100000", false, true);
		assertEquals(0, result.exitCode);
		// seq prints 1 to 100000 one per line, and joining the lines without separators ends the
		// text with 99999100000.
		assertTrue(result.successMsg.endsWith("99999100000"));
		assertEquals(0, ShellUtils.runCommand("seq 1 100000", false, false).exitCode);
	}

	@Test
	public void toastShowsFormattedText() {
		Application app = RuntimeEnvironment.getApplication();
		ToastUtils.showToast(app, "%s-%d", "a", 1);
		assertEquals("a-1", ShadowToast.getTextOfLatestToast());
		ToastUtils.showToast(app, "long", Toast.LENGTH_LONG);
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
	}
}
