/*
 * Robolectric tests of the download flow. A stub ContentServer serves the media,
 * DownloadController fetches it into the directory set in AppPrefs, and each result is checked in
 * the downloads table, in DownloadDao's status, on disk and in OffLineActivity's list. setUp
 * starts the server and sets the download directory before any download begins; tearDown stops the
 * server and closes the database. The download helper blocks until the stored status shows the
 * transfer has ended, so the checks after it see the final state.
 */
package com.zalvafen.video.vr.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.zalvafen.stubs.server.ContentServer;
import com.zalvafen.video.ikanvr.R;
import com.zalvafen.video.vr.AccountTestSupport;
import com.zalvafen.video.vr.OffLineActivity;
import com.zalvafen.video.vr.db.DataTestSupport;
import com.zalvafen.video.vr.db.DownloadDao;
import com.zalvafen.video.vr.db.DownloadsDao;
import com.zalvafen.video.vr.db.RichMediaDbHelper;
import com.zalvafen.video.vr.utils.AppPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

	/**
	 * Robolectric's application context, shared by the prefs, the DAOs and the activities under
	 * test.
	 */
	private final Context context = RuntimeEnvironment.getApplication();
	private ContentServer server;

	@Before
	public void setUp() throws Exception {
		server = ContentServer.start();
		// The directory must be set before a download starts; the first test checks that the file
		// lands under it with startsWith.
		AppPrefs.setDownloadDir(context, new File(context.getFilesDir(), "dl").getPath());
	}

	@After
	public void tearDown() throws Exception {
		server.stop();
		DataTestSupport.closeDatabase();
	}

	/**
	 * Builds a video Download with resolution "2" and a fixed title. The url is a path on the stub
	 * server, so a path it doesn't serve makes the transfer fail.
	 */
	private static Download episode(String contentId, String url) {
		Download download = new Download();
		download.setType(Download.DownloadType.VIDEO);
		download.setContentId(contentId);
		download.setResolutionId("2");
		download.setTitle("海底世界");
		download.setUrl(url);
		return download;
	}

	/** Starts the download and waits until the downloads table has it in a final state. */
	private Download download(final Download download) throws InterruptedException {
		// The returned Download is the one the controller works with, and later checks read the
		// file path from it.
		Download started = DownloadController.getInstance().start(null, download, true, true, true);
		// Polls the stored status ordinal. Any value of 2 or more counts as ended, so this returns
		// for both the completed and the failed case used in these tests.
		AccountTestSupport.waitFor(() -> DownloadsDao.getStatusByContentId(context, download.getContentId()) >= 2);
		return started;
	}

	private OffLineActivity openDownloads() {
		// setup() runs create, start and resume, so the list adapter is bound before any row is
		// read.
		return Robolectric.buildActivity(OffLineActivity.class).setup().get();
	}

	private static View row(OffLineActivity activity, int position) {
		ListView list = (ListView) activity.findViewById(R.id.offline_list);
		// Asks the adapter for a fresh view of the row instead of an on-screen child, so no layout
		// pass is needed.
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void anEpisodeIsDownloadedListedWithItsProgressAndPlaysFromTheFile() throws Exception {
		Download done = download(episode("v101", "/media/v101_sd.mp4"));
		File file = new File(done.getFilePath());
		assertTrue(file.getPath().startsWith(AppPrefs.getDownloadDir(context)));
		assertTrue(file.length() > 0);
		// The stored currentBytes must equal the file's length, so the recorded progress counts
		// every byte written.
		assertEquals(file.length(), DownloadsDao.getDownloadByContentId(context, "v101").currentBytes);
		assertEquals(Download.DownloadStatus.COMPLETED, new DownloadDao(OpenHelperManager.getHelper(context,
				RichMediaDbHelper.class)).getDownloadStatus("v101"));

		OffLineActivity activity = openDownloads();
		View row = row(activity, 0);
		assertEquals("海底世界", ((TextView) row.findViewById(R.id.offline_item_title)).getText().toString());
		assertEquals(100, ((ProgressBar) row.findViewById(R.id.offline_item_progress)).getProgress());
		assertEquals("已下载", ((TextView) row.findViewById(R.id.offline_item_state)).getText().toString());

		ListView list = (ListView) activity.findViewById(R.id.offline_list);
		// A row click must start the player class with the local file's path as localVideoPath.
		list.performItemClick(row, 0, 0);
		Intent play = shadowOf(activity).getNextStartedActivity();
		assertEquals(OffLineActivity.PLAYER_CLASS, play.getComponent().getClassName());
		assertEquals(file.getPath(), play.getStringExtra("localVideoPath"));
	}

	@Test
	public void deletingADownloadRemovesItsRowsAndFile() throws Exception {
		Download done = download(episode("v101", "/media/v101_sd.mp4"));
		OffLineActivity activity = openDownloads();
		row(activity, 0).findViewById(R.id.offline_item_delete).performClick();
		// Deletion completes asynchronously, so the test waits for the adapter to empty before
		// checking the file and the status.
		AccountTestSupport.waitFor(() -> ((ListView) activity.findViewById(R.id.offline_list)).getAdapter().getCount() == 0);

		assertEquals(0, ((ListView) activity.findViewById(R.id.offline_list)).getAdapter().getCount());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.offline_empty).getVisibility());
		assertFalse(new File(done.getFilePath()).exists());
		// DownloadDao still reports v101, now with status CANCEL.
		assertEquals(Download.DownloadStatus.CANCEL, new DownloadDao(OpenHelperManager.getHelper(context,
				RichMediaDbHelper.class)).getDownloadStatus("v101"));
	}

	/**
	 * A download is PENDING when started, DOWNLOADING while bytes come, COMPLETED at the end; a
	 * failed one is left PAUSED. A complete one isn't fetched again.
	 */
	@Test
	public void downloadStatesFollowTheTransfer() throws Exception {
		final List<Download.DownloadStatus> told = new ArrayList<Download.DownloadStatus>();
		Download first = episode("v101", "/media/v101_sd.mp4");
		// Records each status the download announces, in order, so the first and last can be
		// compared.
		first.setOnNotificationChangeListener(download -> told.add(download.getStatus()));
		DownloadController.getInstance().start(null, first, true, true, true);
		// The PENDING status is stored right after start returns, before any bytes arrive.
		assertEquals(Download.DownloadStatus.PENDING.ordinal(), DownloadsDao.getStatusByContentId(context, "v101"));
		AccountTestSupport.waitFor(() -> told.contains(Download.DownloadStatus.COMPLETED));
		assertEquals(Download.DownloadStatus.DOWNLOADING, told.get(0));
		assertEquals(Download.DownloadStatus.COMPLETED, told.get(told.size() - 1));
		// Starting the same content again returns a download that is already COMPLETED, and the
		// stored status stays the same.
		assertEquals(Download.DownloadStatus.COMPLETED, DownloadController.getInstance().start(null,
				episode("v101", "/media/v101_sd.mp4"), true, true, true).getStatus());
		assertEquals(Download.DownloadStatus.COMPLETED.ordinal(), DownloadsDao.getStatusByContentId(context, "v101"));

		// The stub has no file at this path, so the transfer fails and the download is left
		// paused.
		download(episode("v102", "/nofile/v102.mp4"));
		assertEquals(Download.DownloadStatus.PAUSED.ordinal(), DownloadsDao.getStatusByContentId(context, "v102"));
		// The paused row in the list shows the paused label.
		assertEquals("已暂停", ((TextView) row(openDownloads(), 0).findViewById(R.id.offline_item_state)).getText().toString());
	}
}
