/*
 * Exercises the app's local storage under Robolectric in two layers. One layer is the ORMLite DAOs
 * built on the shared RichMediaDbHelper; the other is the static contract helpers, which take a
 * Context and Bundles. After each test the shared helper is closed, so the next test reopens the
 * database. Besides plain round trips, the tests check ordering, deduplication, caps and lookups
 * that miss.
 */
package com.zalvafen.video.vr.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.zalvafen.video.vr.bean.DownloadInfo;
import com.zalvafen.video.vr.beans.FeedbackBeans;
import com.zalvafen.video.vr.beans.RecommendVideoBean;
import com.zalvafen.video.vr.beans.SearchHistory;
import com.zalvafen.video.vr.beans.staticbean.ChannelFilter;
import com.zalvafen.video.vr.beans.staticbean.DynamicStrBean;
import com.zalvafen.video.vr.beans.staticbean.FreeProdut;
import com.zalvafen.video.vr.beans.staticbean.LiveChannel;
import com.zalvafen.video.vr.download.Download;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocalDataTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@After
	public void tearDown() throws Exception {
		DataTestSupport.closeDatabase();
	}

	/**
	 * OpenHelperManager hands back one shared helper, so every DAO in a test works on the same
	 * database.
	 */
	private RichMediaDbHelper helper() {
		return OpenHelperManager.getHelper(context, RichMediaDbHelper.class);
	}

	/**
	 * Expects an even number of arguments in alternating key and value order; for example,
	 * bundle("id", "1") puts "1" under "id".
	 */
	private static Bundle bundle(String... keysAndValues) {
		Bundle bundle = new Bundle();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			bundle.putString(keysAndValues[i], keysAndValues[i + 1]);
		}
		return bundle;
	}

	/** The ORMLite DAOs insert, find, list, update and delete their rows. */
	@Test
	public void ormliteDaosKeepTheirRows() {
		ChannelFilterDao channels = new ChannelFilterDao(helper());
		ChannelFilter.Channel channel = new ChannelFilter.Channel();
		channel.setProductId("p1");
		channel.setPath("/tab/p1");
		// saveChannel reports success; once deleteAllChannels has emptied the table, a second
		// delete returns false because nothing was removed.
		assertTrue(channels.saveChannel(channel));
		assertEquals("/tab/p1", channels.getChannelByProductId("p1").getPath());
		assertTrue(channels.deleteAllChannels());
		assertTrue(channels.getAllChannels().isEmpty());
		assertFalse(channels.deleteAllChannels());

		DynamicStrDao strings = new DynamicStrDao(helper());
		DynamicStrBean text = new DynamicStrBean();
		text.setType("notice");
		text.setContent("一");
		// Saving the same bean twice under one type updates its row instead of adding another, so
		// the lookup sees the second content and the table holds one row.
		strings.saveDynamicStr(text);
		text.setContent("二");
		strings.saveDynamicStr(text);
		assertEquals("二", strings.getDynamicStrByType("notice").getContent());
		assertEquals(1, strings.getAllDynamicStr().size());

		FreeProductDao products = new FreeProductDao(helper());
		FreeProdut.Product product = new FreeProdut.Product();
		product.setProductId("p9");
		products.saveProduct(product);
		assertTrue(products.hasProduct("p9"));
		// deleteProducts takes the listed rows and returns true once they are removed.
		assertTrue(products.deleteProducts(products.getAllProducts()));
		assertFalse(products.hasProduct("p9"));

		LiveChannelDao lives = new LiveChannelDao(helper());
		LiveChannel live = new LiveChannel();
		live.setId("1");
		live.setLiveId("l201");
		live.setTitle("体育直播");
		lives.saveLiveChannel(live);
		assertEquals("体育直播", lives.getLiveChannel("l201").getTitle());
		// A live id with no row gives null.
		assertNull(lives.getLiveChannel("l999"));
	}

	/** Search history: oldest first, a repeated text moves to the end instead of doubling. */
	@Test
	public void historyDaoKeepsOneEntryPerTextNewestLast() {
		HistoryDao history = new HistoryDao(helper());
		// The first word is saved again at the end, so three saves leave two rows with the
		// repeated word last.
		for (String word : new String[]{"海底", "雪山", "海底"}) {
			SearchHistory entry = new SearchHistory();
			entry.setContext(word);
			history.saveHistory(entry);
		}
		List<SearchHistory> all = history.queryAll();
		assertEquals(2, all.size());
		assertEquals("雪山", all.get(0).getContext());
		assertEquals("海底", all.get(1).getContext());
		assertTrue(history.deleteAll(all));
		assertTrue(history.queryAll().isEmpty());
	}

	private static Download video(String contentId, Download.DownloadStatus status) {
		Download download = new Download();
		download.setType(Download.DownloadType.VIDEO);
		download.setContentId(contentId);
		download.setResolutionId("2");
		download.setStatus(status);
		// The byte count is the content id's length; for example, "v22" gives 3 bytes, which
		// getDownloadBytes checks below.
		download.setBytes(contentId.length());
		return download;
	}

	/** DownloadDao: unfinished rows by status order, identity by content and resolution, pausing. */
	@Test
	public void downloadDaoSelectsByStatusAndIdentity() {
		DownloadDao dao = new DownloadDao(helper());
		dao.saveDownload(video("v3", Download.DownloadStatus.PAUSED));
		dao.saveDownload(video("v1", Download.DownloadStatus.COMPLETED));
		dao.saveDownload(video("v22", Download.DownloadStatus.DOWNLOADING));
		dao.saveDownload(video("v4", Download.DownloadStatus.PENDING));

		// The three unfinished rows come back as PENDING, DOWNLOADING, PAUSED, not in the order
		// they were saved, and the COMPLETED row is left out.
		List<Download> open = dao.getUncompletedDownloads();
		assertEquals(3, open.size());
		assertEquals("v4", open.get(0).getContentId());
		assertEquals("v22", open.get(1).getContentId());
		assertEquals("v3", open.get(2).getContentId());
		assertEquals(1, dao.getDownloadsByStatus(Download.DownloadStatus.COMPLETED).size());
		assertEquals(3, dao.getDownloadBytes("v22"));
		// findDownload matches on content id and resolution id together; the probe's status is
		// null here and is not used, and resolution "8" finds nothing.
		assertEquals("v1", dao.findDownload(video("v1", null)).getContentId());
		Download otherResolution = video("v1", null);
		otherResolution.setResolutionId("8");
		assertNull(dao.findDownload(otherResolution));

		// Pausing moves the DOWNLOADING and PENDING rows to PAUSED, which makes three with v3,
		// while the completed row keeps its status.
		dao.pauseAllDownloading();
		assertEquals(3, dao.getDownloadsByStatus(Download.DownloadStatus.PAUSED).size());
		assertEquals(Download.DownloadStatus.COMPLETED, dao.getDownloadStatus("v1"));
		// After the delete, getDownloadStatus answers CANCEL for v1.
		assertTrue(dao.deleteDownload(video("v1", null)));
		assertEquals(Download.DownloadStatus.CANCEL, dao.getDownloadStatus("v1"));
	}

	/** The contracts reach their tables through RichMediaProvider. */
	@Test
	public void contractsKeepTheirRowsThroughTheProvider() throws Exception {
		FeedbackTable.insertFeedback(context, bundle("id", "1", "content", "卡顿"));
		// insertFeedback returns 0 here, and the query lists the later-inserted id first.
		assertEquals(0, FeedbackTable.insertFeedback(context, bundle("id", "2", "content", "很好")));
		List<FeedbackBeans> feedbacks = FeedbackTable.queryFeedbacks(context);
		assertEquals(Arrays.asList("2", "1"), Arrays.asList(feedbacks.get(0).getId(), feedbacks.get(1).getId()));

		// The row links free live id f1 to live id l201, which both lookups use as their key;
		// after deleteAllFreeLiveIds the lookup answers null.
		FreeLiveIdTable.insertFreeLiveId(context, bundle("id", "1", "liveId", "l201", "title", "体育直播", "freeliveId", "f1"));
		assertEquals("f1", FreeLiveIdTable.getFreeLiveIdByLiveId(context, "l201"));
		assertEquals("体育直播", FreeLiveIdTable.getLiveTitle(context, "l201"));
		FreeLiveIdTable.deleteAllFreeLiveIds(context);
		assertNull(FreeLiveIdTable.getFreeLiveIdByLiveId(context, "l201"));

		FreeProductContract.insertFreeProduct(context, bundle("id", "1", "productId", "p1", "productName", "免费包"));
		assertTrue(FreeProductContract.hasFreeProduct(context, "p1"));
		assertFalse(FreeProductContract.hasFreeProduct(context, "p2"));

		Bundle live = bundle("liveId", "l201", "title", "体育直播", "liveCategoryName", "体育", "freeliveId", "f1");
		// iconindex is an int, so it is added separately from the string pairs.
		live.putInt("iconindex", 3);
		LiveChannelContract.insertLiveChannel(context, live);
		LiveChannelContract.insertLiveChannel(context, bundle("liveId", "l202", "title", "新闻直播"));
		// Channels come back in insertion order, and each row exposes its live id as contentId.
		assertEquals("l202", LiveChannelContract.getLiveChannelVideos(context).get(1).getContentId());
		assertEquals("l201", LiveChannelContract.getLiveChannelBundleByTitle(context, "体育直播").getString("contentId"));
		assertEquals("f1", LiveChannelContract.getFreeLiveId(context, "l201"));
		// deleteAllLiveChannels returns the number of rows removed, here the two inserted.
		assertEquals(2, LiveChannelContract.deleteAllLiveChannels(context));

		// insertHomepageBean returns the new row's id, which child rows reference through
		// parentdbid.
		int parent = HomepageBeanContract.insertHomepageBean(context, bundle("areaCode", "6", "clickType", "1", "type", "0",
				"channeltype", "home"));
		assertTrue(parent > 0);
		// The parent id goes in as a string because the helper puts only string values.
		assertEquals(0, HomepageChildContract.insertHomepageChild(context, bundle("parentdbid", String.valueOf(parent),
				"itemstype", "items", "title", "海底世界", "length", "3600", "type", "1")));
	}

	/** The home page cache reads its sections by channel type and their children by parent id. */
	@Test
	public void homepageCacheReadsSectionsAndTheirChildren() {
		int parent = HomepageBeanContract.insertHomepageBean(context, bundle("areaCode", "6", "clickType", "1", "type", "0",
				"channeltype", "home"));
		HomepageChildContract.insertHomepageChild(context, bundle("parentdbid", String.valueOf(parent), "itemstype", "items",
				"length", "1", "type", "1"));
		assertEquals(1, HomepageChildContract.getHomepageChildren(context, parent).size());
		// getHomepageBeans selects sections by channel type and attaches their children as items,
		// so the home section comes with its one child and the live type matches none.
		List<RecommendVideoBean> beans = HomepageBeanContract.getHomepageBeans(context, "home");
		assertEquals(1, beans.size());
		assertEquals(1, beans.get(0).getItems().size());
		assertTrue(HomepageBeanContract.getHomepageBeans(context, "live").isEmpty());
	}

	/** Search history in the provider: the newest first, at most ten, a repeated text moves up. */
	@Test
	public void historyContractKeepsTenNewestFirst() throws Exception {
		// Eleven distinct words exceed the ten-entry cap: newest first, the list runs 词11 down to
		// 词2, and 词1 is gone. Saving 词5 again moves it to the front instead of adding a copy,
		// which leaves 词11 second and 词2 last.
		for (int i = 1; i <= 11; i++) {
			HistoryContract.saveHistory(context, "词" + i);
		}
		HistoryContract.saveHistory(context, "词5");
		JSONArray texts = new JSONArray(HistoryContract.getHistoryContexts(context));
		assertEquals(10, texts.length());
		assertEquals("词5", texts.getJSONObject(0).getString("context"));
		assertEquals("词11", texts.getJSONObject(1).getString("context"));
		assertEquals("词2", texts.getJSONObject(9).getString("context"));
	}

	/** The downloads table: insert, update by content id, the status lookups, and delete. */
	@Test
	public void downloadsTableFindsRowsByContentAndStatus() {
		DownloadInfo info = new DownloadInfo();
		info.contentId = "v101";
		info.contentName = "海底世界";
		// The status starts at 1 and changes to 3 with 4096 bytes; updateDownload finds the row by
		// content id and returns one changed row.
		info.status = 1;
		info.filePath = context.getFilesDir() + "/v101.mp4";
		DownloadsDao.insertDownload(context, info);
		info.status = 3;
		info.currentBytes = 4096;
		assertEquals(1, DownloadsDao.updateDownload(context, info));

		assertEquals(3, DownloadsDao.getStatusByContentId(context, "v101"));
		// An unknown content id gives status -1.
		assertEquals(-1, DownloadsDao.getStatusByContentId(context, "v999"));
		assertEquals(4096, DownloadsDao.getDownloadByContentId(context, "v101").currentBytes);
		// queryDownloads filters by status values; a null projection returns full rows, while a
		// contentId-only projection still fills that field.
		assertEquals(1, DownloadsDao.queryDownloads(context, null, new String[]{"3"}).size());
		assertEquals("v101", DownloadsDao.queryDownloads(context, new String[]{"contentId"}, new String[]{"3"}).get(0).contentId);
		assertTrue(DownloadsDao.isDownloaded(context, "v101"));
		// deleteByContentId takes comma-separated ids; only v101 exists, so one row is deleted.
		assertEquals(1, DownloadsDao.deleteByContentId(context, "v101,v999"));
		assertTrue(DownloadsDao.getAllDownloads(context).isEmpty());
	}
}
